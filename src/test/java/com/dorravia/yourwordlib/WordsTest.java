/*
 * Robolectric tests that drive BoardActivity and the search and dictionary classes through swipes,
 * clicks, dialogs and background searches. Each test starts from reset() then seasoned(), and most
 * lay out a 5x5 board with board(...) before start(), then block on awaitDictionary() before
 * acting. The tests share static state: WordDictionary.shared is replaced or emptied in place, and
 * Features.appCode is changed and put back in a finally block.
 */
package com.dorravia.yourwordlib;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.EditText;

import android.app.Dialog;

import app.board.Cell;
import app.board2.AchievementNotifier;
import app.callback.LoadCallback;
import app.core.Features;
import app.search.DictionaryHolder;
import app.search.DictionaryLoader;
import app.search.SearchEngine;
import app.search.WordDictionary;
import app.search.WordHit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static com.dorravia.yourwordlib.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WordsTest {

    @Before
    public void setUp() {
        // reset() runs before seasoned() for every test.
        reset();
        seasoned();
    }

    @Test
    public void aPlayedStudyWordRanksUpAndTheRankFileReloads() throws Exception {
        // The first string is the 25 cells in index order, so "DOG" fills cells 0, 1 and 2, which
        // the swipe then spells.
        board("DOG......................", "0000000000000000000000000");
        final ActivityController<BoardActivity> controller = start();
        awaitDictionary();
        swipe(controller.get(), 0, 1, 2);
        // The same index is used again after the reload, so the rebuilt dictionary must place
        // "dog" at the same index.
        final int dog = WordDictionary.shared.lookupIndex("dog");
        assertEquals(10, WordDictionary.shared.ranks[dog].getStudyRank());
        // The test relies on pause for the rank to reach the rank file, because a new
        // WordDictionary is then built from it and must read 10 back.
        controller.pause();
        WordDictionary.shared = new WordDictionary(RuntimeEnvironment.getApplication());
        awaitDictionary();
        assertEquals(10, WordDictionary.shared.ranks[dog].getStudyRank());
    }

    @Test
    public void aScoredStudyWordIsHeardAgainOnALongPressOfTheMessage() throws Exception {
        board("SUN......................", "0000000000000000000000000");
        final BoardActivity activity = start().get();
        awaitDictionary();
        swipe(activity, 0, 1, 2);
        // The message shows the scored word followed by its score in brackets.
        assertEquals("SUN [10]", activity.messageText.getText().toString());
        // the scored word played once through
        idle(600);
        final ShadowMediaPlayer player = shadowOf((MediaPlayer) activity.adHelper.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, player.getState());
        // A long press on the message must move the player from PLAYBACK_COMPLETED back to
        // STARTED.
        activity.messageText.performLongClick();
        idle(50);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void knownWordsMatchWithAStarAndTheUsersOwnWords() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // The user's word file is written before the DictionaryHolder is built, so the holder sees
        // "zyx".
        try (FileWriter add = new FileWriter(new File(context.getFilesDir(), "add_en"))) {
            add.write("zyx\n");
        }
        final DictionaryHolder words = new DictionaryHolder(context);
        // The star stands for any one letter: "D✻G" must come back lowercase as some d?g that is
        // in the word list.
        final String found = words.lookup("D\u273bG");
        assertTrue(found.matches("d[a-z]g") && words.words.contains(found));
        assertEquals("zyx", words.lookup("ZYX"));
        // With two stars and no matching word, lookup returns null.
        assertNull(words.lookup("QZ\u273b\u273bX"));
        assertEquals("apple", words.translate("apple"));
    }

    @Test
    public void theHelpIconShowsTheFoundWordThenItsWholePath() throws Exception {
        board("DOG......................", "0000000000000000000000000");
        final BoardActivity activity = start().get();
        awaitDictionary();
        final SearchEngine hints = activity.board.primaryHints;
        // This polls every 50 ms, at most 100 times (about 5 s), until the hint search has a hit,
        // then waits another 300 ms.
        for (int i = 0; i < 100 && hints.hits.isEmpty(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        // A click shows the translation and marks only the first cell of the path; a long click
        // shows the word and marks the path through cell 2.
        activity.helpIcon.performClick();
        assertEquals("perro", activity.hintText.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.cell_hint_text), cell(activity, 0).getCurrentTextColor());
        activity.helpIcon.performLongClick();
        assertEquals("dog", activity.messageText.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.cell_hint_text), cell(activity, 2).getCurrentTextColor());
        // the search run ends on its time limit and keeps what it found
        idle(10100);
        assertTrue(hints.finished);
        assertFalse(hints.hits.isEmpty());
        // a search started again stops the one before, even while its workers wait for the words
        hints.stopSearch();
        // Emptying the index and clearing loaded makes the dictionary look unloaded, so new search
        // workers wait for the words.
        WordDictionary.shared.index.clear();
        WordDictionary.shared.loaded = false;
        hints.startSearch(activity.board.cells);
        // The first run's threads are kept so that, after the second start, each can be checked as
        // no longer alive.
        final Thread[][] before = hints.threads;
        hints.startSearch(activity.board.cells);
        for (final Thread[] row : before) {
            for (final Thread worker : row) {
                assertFalse(worker.isAlive());
            }
        }
        hints.stopSearch();
    }

    @Test
    public void theVariantSearchFindsAWordThatANewLetterCompletes() throws Exception {
        final BoardActivity activity = start().get();
        awaitDictionary();
        final String layout = "DO.......................";
        for (int i = 0; i < 25; i++) {
            final Cell cell = cell(activity, i);
            // '.' becomes a blank cell, so only D and O are placed, in cells 0 and 1.
            cell.setChar(layout.charAt(i) == '.' ? ' ' : layout.charAt(i));
        }
        final SearchEngine variants = new SearchEngine(5, WordDictionary.shared, 1);
        assertTrue(variants.startSearch(activity.board.cells));
        boolean completes = false;
        for (final Object hit : variants.hits) {
            final WordHit word = (WordHit) hit;
            // A hit counts only if it spells "dog" over three cells, the third being a blank that
            // the new letter fills.
            completes |= WordDictionary.shared.entries[word.wordIndex].word.equals("dog") && word.rows.length == 3;
        }
        assertTrue(completes);
        // stopped while its workers wait for the words, a search returns to its caller
        WordDictionary.shared.index.clear();
        WordDictionary.shared.loaded = false;
        final Thread search = new Thread(() -> {
            // The thread gets a Looper before startSearch runs on it.
            Looper.prepare();
            variants.startSearch(activity.board.cells);
        });
        search.start();
        boolean waiting = false;
        // This waits up to 100 × 20 ms (2 s) until every worker exists and is in WAITING, so the
        // stop below reaches blocked workers.
        for (int i = 0; i < 100 && !waiting; i++) {
            Thread.sleep(20);
            waiting = true;
            for (final Thread[] row : variants.threads) {
                for (final Thread worker : row) {
                    waiting &= worker != null && worker.getState() == Thread.State.WAITING;
                }
            }
        }
        variants.stopSearch();
        // After stopSearch, the thread blocked in startSearch must return within the 5 s join.
        search.join(5000);
        assertFalse(search.isAlive());
    }

    @Test
    public void theLookupDialogTranslatesKnowsOrSaysNotKnown() {
        final BoardActivity activity = start().get();
        // For each case, c[0] is typed into the lookup dialog and c[2] names the string resource
        // the answer dialog must show.
        final String[][] cases = {{"dog", "PERRO", "word_known"}, {"apple", "MANZANA", "word_known"},
                {"zzq", "ZZQ", "word_not_known"}};
        for (final String[] c : cases) {
            // A long press on the mute button opens the lookup dialog, which sets
            // AchievementNotifier.dialogVisible.
            activity.findViewById(R.id.button_mute).performLongClick();
            final Dialog ask = latestDialog();
            assertTrue(AchievementNotifier.dialogVisible);
            find(ask, EditText.class).setText(c[0]);
            click(ask, DialogInterface.BUTTON_POSITIVE);
            final Dialog answer = latestDialog();
            assertNotSame(ask, answer);
            final int message = activity.getResources().getIdentifier(c[2], "string", activity.getPackageName());
            assertEquals(activity.getString(message), ((android.widget.TextView) answer.findViewById(android.R.id.message)).getText().toString());
            click(answer, DialogInterface.BUTTON_POSITIVE);
            assertFalse(AchievementNotifier.dialogVisible);
        }
        // With nothing typed, the positive button closes the dialog, opens no answer dialog, and
        // clears dialogVisible.
        activity.findViewById(R.id.button_mute).performLongClick();
        final Dialog empty = latestDialog();
        click(empty, DialogInterface.BUTTON_POSITIVE);
        assertFalse(empty.isShowing());
        assertSame(empty, latestDialog() == null ? empty : latestDialog());
        assertFalse(AchievementNotifier.dialogVisible);
    }

    /** A context whose raw resource is the given text. */
    private static Context withList(final String text) {
        // Every openRawResource call, whatever the id, returns a new stream over the given text
        // encoded as UTF-8, so a loader can read the list more than once.
        final Context app = RuntimeEnvironment.getApplication();
        final Resources base = app.getResources();
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public InputStream openRawResource(final int id) {
                return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Test
    public void theLoaderTakesItsSliceOfValidLinesOnly() {
        // The five leading lines are invalid: a comment, a blank line, a two-letter word, a line
        // without a comma and a 16-letter word. The 502 valid lines follow, w1000 to w1501.
        final StringBuilder list = new StringBuilder("; comment\n\nab,too short\nnocomma\nsixteenletterswd,too long\n");
        for (int i = 0; i < 502; i++) {
            list.append("w").append(1000 + i).append(",t").append(i).append('\n');
        }
        final int code = Features.appCode;
        try {
            // With this code the loader keeps only the last two valid lines, w1500 and w1501; with
            // 1002000 its slice starts at w1000.
            Features.appCode = 1002001;
            final WordDictionary dictionary = new WordDictionary(RuntimeEnvironment.getApplication());
            // run() is called on the test thread, so the entries are in place when it returns.
            new DictionaryLoader(withList(list.toString()), 1, new LoadCallback(24, dictionary)).run();
            assertEquals(2, dictionary.entries.length);
            assertEquals("w1500", dictionary.entries[0].word);
            Features.appCode = 1002000;
            new DictionaryLoader(withList(list.toString()), 1, new LoadCallback(24, dictionary)).run();
            assertEquals("w1000", dictionary.entries[0].word);
        } finally {
            // The old code is put back even if an assertion fails, so later tests see the usual
            // value.
            Features.appCode = code;
        }
    }
}
