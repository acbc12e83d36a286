/*
 * Lets the user swipe through all states of one feature, opening at the state named by
 * EXTRAS_ITEM_ID. getStateIds loads the ordered id list once in onCreate. The adapter builds each
 * page from that list through StateActivity.newPageFragment, and the page-change listener reads it
 * to retitle the action bar. Asset links from any page go to StateActivity.openAssetUrl.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.webkit.WebView;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.listener.WebViewUrlListener;
import com.belbeza.lucid.mobile.app.ui.tools.LucidActivity;
import com.belbeza.lucid.mobile.app.utils.NameUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Pages through the states of the given state's feature, starting at that state. Each page is
 * built like StateActivity's, and the title follows the current page.
 */
public class StatePagerActivity extends LucidActivity
		implements Constants, WebViewUrlListener {

	private ViewPager mViewPager;
	/**
	 * Never empty after onCreate: getStateIds always includes the starting id, which keeps
	 * get(index) below in range.
	 */
	private List<Integer> mStateIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.state_pager);

		int stateId = getIntent().getIntExtra(EXTRAS_ITEM_ID, -1);
		mStateIds = getStateIds(stateId);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions match list order because the adapter serves pages from the same list.
				getSupportActionBar().setTitle(NameUtils.getStateName(mStateIds.get(position)));
			}
		});
		mViewPager.setAdapter(new StatePagerAdapter(getSupportFragmentManager()));

		// indexOf finds the starting id, since getStateIds always includes it; max with 0 covers
		// -1 regardless. E.g. ids [4, 7, 9] and state 7 open at index 1.
		int index = Math.max(mStateIds.indexOf(stateId), 0);
		mViewPager.setCurrentItem(index);
		// A fresh pager already at the index fires no page change, so the title is set here.
		actionBar.setTitle(NameUtils.getStateName(mStateIds.get(index)));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up only finishes here; unlike StateActivity, the current page is not asked first.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean shouldInterceptUrlLoading(WebView view, String url) {
		return StateActivity.openAssetUrl(this, url);
	}

	/**
	 * The states of the feature the given state belongs to, or the state alone when the lookup
	 * fails.
	 */
	private List<Integer> getStateIds(int stateId) {
		List<Integer> stateIds = null;
		try {
			int featureId = getHelper().getStateDao().getFeatureId(stateId);
			stateIds = getHelper().getStateDao().getStateIdsForFeature(featureId);
		} catch (SQLException e) {
			Timber.e(e, "Exception: %s", e.getMessage());
		}

		// A failed query, or a feature list that lacks the state, falls back to a one-page pager
		// holding only the starting state.
		if (stateIds == null || !stateIds.contains(stateId)) {
			stateIds = new ArrayList<>();
			stateIds.add(stateId);
		}
		return stateIds;
	}

	private class StatePagerAdapter extends FragmentStatePagerAdapter {

		public StatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentStatePagerAdapter may destroy pages and request them again, so each page is
			// rebuilt from its id alone.
			return StateActivity.newPageFragment(mStateIds.get(position));
		}

		@Override
		public int getCount() {
			return mStateIds.size();
		}
	}
}
