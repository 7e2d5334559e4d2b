/*
 * Robolectric tests that open the secondary screens, namely the dictionary study list, the help
 * slideshow and the tips list, each from a state cleared by reset. open builds a screen through
 * setup and idles half a second so its start-up work has run. row reads the word text of a list
 * row, which only works for rows that have been laid out. Expected words and counts come from the
 * word data the app loads and from its string resources.
 */
package com.dorravia.yourwordlib;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.board2.AchievementTables;
import app.search.WordDictionary;

import com.dorravia.yourwordlib.dictionary.DictStudyActivity;
import com.dorravia.yourwordlib.slideshowhelper.SlideShowActivity;
import com.dorravia.yourwordlib.slideshowhelper.TipsListActivity;
import com.google.android.material.tabs.TabLayout;

import base.HostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import static com.dorravia.yourwordlib.Play.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        reset();
    }

    private static <T extends HostActivity> T open(final Class<T> screen) {
        final T activity = Robolectric.buildActivity(screen).setup().get();
        idle(500);
        return activity;
    }

    private static String row(final RecyclerView list, final int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the
        // call then throws NullPointerException.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.wordText)).getText().toString();
    }

    @Test
    public void studyListShowsEveryWordWithItsRankAndTickingSavesIt() throws Exception {
        final DictStudyActivity activity = open(DictStudyActivity.class);
        assertEquals("English for Spanish speakers", activity.getTitle().toString());
        // One row per dictionary entry, 500 in all.
        assertEquals(500, activity.adapter.getItemCount());
        assertEquals("the - el", row(activity.recyclerView, 0));
        final View first = activity.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("0", ((TextView) first.findViewById(R.id.rankText)).getText().toString());
        ((CheckBox) first.findViewById(R.id.learnBox)).performClick();
        idle(100);
        final View again = activity.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("100", ((TextView) again.findViewById(R.id.rankText)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.learnBox)).isChecked());
        // the saved ranks load again in a new process
        WordDictionary.shared = null;
        // A dictionary built again from storage has to see rank 100 for entry 0, which shows the
        // tick was saved and not only held in memory.
        WordDictionary.shared = new WordDictionary(activity);
        awaitDictionary();
        assertEquals(100, WordDictionary.shared.ranks[0].getStudyRank());
    }

    @Test
    public void studyListSortsAndASecondPickReverses() throws Exception {
        final DictStudyActivity activity = open(DictStudyActivity.class);
        awaitDictionary();
        // Changes entry 1 before any sort, so the study-score order has a word that differs from
        // the rest.
        activity.studyData.ranks[1].incUserMarkNoPrompt();
        // The first pick of the language sort puts "able" first, and a second pick reverses the
        // order so "your" comes first.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_list_by_lang));
        idle(100);
        assertEquals("able - capaz", row(activity.recyclerView, 0));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_list_by_lang));
        idle(100);
        assertEquals("your - tu", row(activity.recyclerView, 0));
        // Two picks of the study-score sort give that sort's reversed order.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_list_by_study_score));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_list_by_study_score));
        idle(100);
        assertEquals("and - y", row(activity.recyclerView, 0));
        // The default choice brings back dictionary order, with "the" first.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_list_default));
        idle(100);
        assertEquals("the - el", row(activity.recyclerView, 0));
        // Reset all brings entry 1's changed rank back to 0.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_list_reset_all));
        assertEquals(0, activity.studyData.ranks[1].getStudyRank());
    }

    @Test
    public void slideshowTurnsPagesBothWays() {
        final SlideShowActivity activity = open(SlideShowActivity.class);
        final ViewPager pager = activity.findViewById(R.id.slide_pager);
        // Twelve pages, with a tab for each.
        assertEquals(12, pager.getAdapter().getCount());
        assertEquals(12, ((TabLayout) activity.findViewById(R.id.slide_tabs)).getTabCount());
        // The action bar shows the up arrow.
        assertTrue((activity.hostActionBar().bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        activity.findViewById(R.id.info_slideshow_next).performClick();
        activity.findViewById(R.id.info_slideshow_next).performClick();
        // Two presses of next reach page 2, and prev goes back to 1.
        assertEquals(2, pager.getCurrentItem());
        activity.findViewById(R.id.info_slideshow_prev).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.info_slideshow_pinyin),
                ((TextView) pager.getChildAt(0).findViewById(R.id.slide_text)).getText().toString());
        // the up arrow leads to the board
        assertEquals(BoardActivity.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void tipsListHoldsTheModesTips() {
        TipsListActivity activity = open(TipsListActivity.class);
        // With no mode stored, the list has one row for each entry of secondaryIds.
        assertEquals(AchievementTables.secondaryIds.length, activity.tipsList.getAdapter().getItemCount());
        store().putInt("MODE_STUDY", -1);
        // Creating a board after storing MODE_STUDY -1 is enough to switch the list to one row for
        // each entry of primaryIds.
        Robolectric.buildActivity(BoardActivity.class).create();
        activity = open(TipsListActivity.class);
        assertEquals(AchievementTables.primaryIds.length, activity.tipsList.getAdapter().getItemCount());
        final TextView title = activity.tipsList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tip_title);
        assertEquals(activity.getString(R.string.tip_104), title.getText().toString());
    }
}
