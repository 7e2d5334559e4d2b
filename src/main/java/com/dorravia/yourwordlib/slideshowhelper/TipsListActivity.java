/*
 * Shows the achievement list for the current content mode. It takes that mode's id set, finds each
 * id's position in the shared id table, and reads the title and icon resources at that position.
 * The entries keep the order of the id set.
 */
package com.dorravia.yourwordlib.slideshowhelper;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.board2.AchievementEntry;
import app.board2.AchievementTables;

import base.HostActivity;

import com.dorravia.yourwordlib.R;

import app.core.Features;

import java.util.ArrayList;

import slides.TipsAdapter;

public class TipsListActivity extends HostActivity {
	public RecyclerView tipsList;

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_tips_list);
		setTitle(R.string.stats_tips);
		hostActionBar().setHomeAsUpEnabled(true);
		hostActionBar().container.setPrimaryBackground(new ColorDrawable(getResources().getColor(R.color.primary)));
		tipsList = (RecyclerView) findViewById(R.id.tips_list);
		short[] tipIds;
		if (Features.usesPrimaryContent()) {
			tipIds = AchievementTables.primaryIds;
		} else {
			tipIds = AchievementTables.secondaryIds;
		}
		ArrayList entries = new ArrayList<>(tipIds.length);
		for (short id : tipIds) {
			// Every id in the chosen set must appear in achievementIds, since its position indexes
			// the title and icon tables.
			int index = AchievementTables.achievementIds.indexOf(id);
			int titleId = AchievementTables.titleResIds[index];
			// The third value comes from the icon table.
			int textId = AchievementTables.iconResIds[index];
			entries.add(new AchievementEntry(id, titleId, textId));
		}
		tipsList.setAdapter(new TipsAdapter(this, entries));
		tipsList.setLayoutManager(new LinearLayoutManager(this));
	}
}
