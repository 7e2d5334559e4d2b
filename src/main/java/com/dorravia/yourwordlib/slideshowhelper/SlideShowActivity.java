/*
 * Builds the help slideshow: a ViewPager fed with image-and-text slides, tabs tied to its pages,
 * and prev and next buttons. Which slides appear depends on the content mode, and the first image
 * also depends on the style index. Primary content gets ten slides and the other mode twelve, each
 * ending with a fixed closing slide.
 */
package com.dorravia.yourwordlib.slideshowhelper;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import base.HostActivity;

import com.dorravia.yourwordlib.R;
import com.google.android.material.tabs.TabLayout;

import app.core.Features;

import java.util.ArrayList;

import slides.SlideClickListener;
import slides.SlideItem;
import slides.SlidePagerAdapter;

public class SlideShowActivity extends HostActivity {
	public static final int DEFAULT_PAGE = 0;

	@Override
	public final void onCreate(Bundle bundle) {
		// Applied before super.onCreate so the theme is in place before any view is inflated.
		Features.applyTheme(this);
		super.onCreate(bundle);
		setContentView(R.layout.activity_slideshow_help);
		setTitle(R.string.info_menu_slideshow_help);
		hostActionBar().setHomeAsUpEnabled(true);
		hostActionBar().container.setPrimaryBackground(new ColorDrawable(getResources().getColor(R.color.primary)));
		ViewPager viewPager = (ViewPager) findViewById(R.id.slide_pager);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.slide_tabs);
		// SlideClickListener gets code 0 for the prev button and 1 for the next button.
		findViewById(R.id.info_slideshow_prev).setOnClickListener(new SlideClickListener(this, 0));
		findViewById(R.id.info_slideshow_next).setOnClickListener(new SlideClickListener(this, 1));
		// The offset of one means styleIndex must lie between -1 and 3 to index the five images;
		// for example, a style of 1 picks the fourth image.
		int imageIndex=Features.styleIndex(this)+1;
		int[] firstImages={R.drawable.others_example, R.drawable.others_other_global_speed, R.drawable.others_other_mode, R.drawable.others_other_appearance, R.drawable.others_other_key};
		int firstImage=firstImages[imageIndex];
		ArrayList slides = new ArrayList();
		// Held apart so that both branches append it last, after their own slides.
		SlideItem lastSlide;
		if (Features.usesPrimaryContent()) {
			slides.add(new SlideItem(firstImage, R.string.info_slideshow_simple_pinyin));
			slides.add(new SlideItem(R.drawable.others_pinyin, R.string.info_slideshow_pinyin));
			slides.add(new SlideItem(R.drawable.others_dict_oclick, R.string.info_slideshow_dict_oclick));
			slides.add(new SlideItem(R.drawable.others_dict_canswap, R.string.info_slideshow_dict_canswap));
			slides.add(new SlideItem(R.drawable.others_dict_collapse, R.string.info_slideshow_dict_collapse));
			slides.add(new SlideItem(R.drawable.others_dict_study, R.string.info_slideshow_dict_study));
			slides.add(new SlideItem(R.drawable.others_dict_rank, R.string.info_slideshow_dict_rank));
			slides.add(new SlideItem(R.drawable.others_dict_rank_too, R.string.info_slideshow_dict_rank_too));
			slides.add(new SlideItem(R.drawable.others_dict_rank_mark, R.string.info_slideshow_dict_rank_mark));
			lastSlide = new SlideItem(R.drawable.others_a_lot_more, R.string.info_slideshow_tips);
		} else {
			slides.add(new SlideItem(firstImage, R.string.info_slideshow_a_lot));
			slides.add(new SlideItem(R.drawable.others_english_iclick, R.string.info_slideshow_pinyin));
			slides.add(new SlideItem(R.drawable.others_english_isplit, R.string.info_slideshow_dict_oclick));
			slides.add(new SlideItem(R.drawable.others_english_search, R.string.info_slideshow_dict_canswap));
			slides.add(new SlideItem(R.drawable.others_english_swipe, R.string.info_slideshow_dict_collapse));
			slides.add(new SlideItem(R.drawable.others_english_canswipekey, R.string.info_slideshow_dict_study));
			slides.add(new SlideItem(R.drawable.others_english_longclick, R.string.info_slideshow_dict_rank));
			slides.add(new SlideItem(R.drawable.others_english_rankmark, R.string.info_slideshow_english_rankmark));
			slides.add(new SlideItem(R.drawable.others_english_rank_too, R.string.info_slideshow_dict_rank_mark));
			slides.add(new SlideItem(R.drawable.others_english_speed, R.string.info_slideshow_tips));
			slides.add(new SlideItem(R.drawable.others_english_style, R.string.info_slideshow_style));
			lastSlide = new SlideItem(R.drawable.others_front_badge, R.string.info_slideshow_achievements);
		}
		slides.add(lastSlide);
		viewPager.setAdapter(new SlidePagerAdapter(this, slides));
		// With autoRefresh false, the tabs are not rebuilt if the adapter's data later changes.
		tabLayout.setupWithViewPager(viewPager, false);
	}
}
