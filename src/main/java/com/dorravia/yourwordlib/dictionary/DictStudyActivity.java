/*
 * Lists the shared word dictionary's entries with their study ranks and lets the menu reset all
 * ranks or re-sort the list. A sort builds an index permutation in sortedOrder, or sets it to null
 * for the dictionary's own order. Choosing the active sort again flips descending, and choosing
 * another resets it to ascending. Ranks are saved on every pause.
 */
package com.dorravia.yourwordlib.dictionary;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.search.WordComparator;
import app.search.WordDictionary;
import app.search.WordListAdapter;

import base.HostActivity;

import com.dorravia.yourwordlib.R;

import compat.MenuApi28;

import app.core.Features;

import java.util.Arrays;

import androidx.core.internal.view.SupportMenu;

public class DictStudyActivity extends HostActivity {
	public boolean descending;
	public RecyclerView recyclerView;
	public int sortMode;
	public WordDictionary studyData;
	public WordListAdapter adapter;
	/**
	 * Entry indices in sorted order, or null for the dictionary order.
	 */
	public Integer[] sortedOrder;

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_wordlist);
		// the code packs the list number (thousands) and the position in that list
		int dictCode = Features.selectedDictCode;
		// For dictCode 2005 this reads dictTitles(2) at position 2005 - 2000 = 5.
		setTitle(Features.dictTitles(dictCode / 1000)[dictCode - ((dictCode / 1000) * 1000)].toString());
		if (hostActionBar() != null) {
			hostActionBar().setHomeAsUpEnabled(true);
			hostActionBar().container.setPrimaryBackground(new ColorDrawable(getResources().getColor(R.color.primary)));
		}
		if (WordDictionary.shared== null) {
			WordDictionary.shared = new WordDictionary(this);
		}
		this.studyData = WordDictionary.shared;
		if (studyData == null) {
			return;
		}
		try {
			// The rows are counted from the entries, which the loader thread sets.
			studyData.awaitLoaded();
		} catch (InterruptedException e) {
			studyData = null;
			return;
		}
		this.sortedOrder = null;
		this.sortMode = R.id.menu_list_default;
		this.descending = false;
		this.recyclerView = (RecyclerView) findViewById(R.id.word_list);
		this.adapter=(new WordListAdapter(this));
		this.recyclerView.setAdapter(this.adapter);
		this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_list, menu);
		// SupportMenu takes the call directly. Platform menus only offer group dividers from API
		// 28.
		if (menu instanceof SupportMenu) {
			((SupportMenu) menu).setGroupDividerEnabled(true);
		} else if (Build.VERSION.SDK_INT >= 28) {
			MenuApi28.setGroupDividerEnabled(menu, true);
		}
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem menuItem) {
		int itemId = menuItem.getItemId();
		// Gives every entry a fresh rank and a zero penalty, saves them, then redraws the rows.
		if (itemId == R.id.menu_list_reset_all) {
			WordDictionary dictionary = this.studyData;
			dictionary.ranks=new DictStudy$StudyRank[dictionary.entries.length];
			int i = 0;
			while (true) {
				DictStudy$StudyRank[] ranks=dictionary.ranks;
				if (i >= ranks.length) {
					break;
				}
				ranks[i]=new DictStudy$StudyRank();
				i++;
			}
			dictionary.penalties=new short[dictionary.entries.length];
			for (int s=0; s < dictionary.penalties.length; s++) {
				dictionary.penalties[s]=0;
			}
			dictionary.saveRanks(this);
			adapter.notifyDataSetChanged();
			return true;
		} else if (itemId == R.id.menu_list_default) {
			// Default order needs no index array.
			this.sortedOrder = null;
			if (this.sortMode == R.id.menu_list_default) {
				this.descending = !this.descending;
			} else {
				this.sortMode = R.id.menu_list_default;
				this.descending = false;
			}
			menuItem.setChecked(true);
			adapter.notifyDataSetChanged();
			return true;
		} else if (itemId == R.id.menu_list_by_study_score) {
			WordDictionary dictionary = this.studyData;
			// The permutation is sized from the ranks array; WordComparator mode 1 orders it by
			// study score.
			Integer[] order=new Integer[dictionary.ranks.length];
			for (int i = 0; i < order.length; i++) {
				order[i]=i;
			}
			Arrays.sort(order, new WordComparator(1, dictionary));
			this.sortedOrder=order;
			if (this.sortMode == R.id.menu_list_by_study_score) {
				this.descending = !this.descending;
			} else {
				this.sortMode = R.id.menu_list_by_study_score;
				this.descending = false;
			}
			menuItem.setChecked(true);
			adapter.notifyDataSetChanged();
			return true;
		} else if (itemId != R.id.menu_list_by_lang) {
			return super.onOptionsItemSelected(menuItem);
		} else {
			WordDictionary dictionary = this.studyData;
			Integer[] order=new Integer[dictionary.entries.length];
			for (int i = 0; i < order.length; i++) {
				order[i]=i;
			}
			// WordComparator mode 0 orders the entries by language.
			Arrays.sort(order, new WordComparator(0, dictionary));
			this.sortedOrder=order;
			if (this.sortMode == R.id.menu_list_by_lang) {
				this.descending = !this.descending;
			} else {
				this.sortMode = R.id.menu_list_by_lang;
				this.descending =false;
			}
			menuItem.setChecked(true);
			adapter.notifyDataSetChanged();
			return true;
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		studyData.saveRanks(this);
	}

	@Override
	public final void onStart() {
		// onStart runs after onCreate, so an early return there ends the activity here.
		super.onStart();
		if (studyData == null) {
			finish();
		}
	}
}
