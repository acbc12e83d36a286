/*
 * Shows a swipeable sequence of entities, one page per entity id, taken from the launching intent
 * or, when that is absent, from the player key's remaining set. onCreate builds the id list,
 * connects the adapter and page listener to the ViewPager and picks the starting page. From then
 * on the listener keeps mCurrentPage, the action bar title and analytics in step with the visible
 * page. The report and share actions read mCurrentPage to send the current entity id in an
 * implicit intent. Asset links clicked in web pages open another entity screen when the path
 * matches a fact sheet, and a content screen otherwise.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.analytics.Analytics;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.listener.WebViewUrlListener;
import com.belbeza.lucid.mobile.app.ui.tools.LucidActivity;
import com.belbeza.lucid.mobile.app.ui.webview.WebViewFragment;
import com.belbeza.lucid.mobile.app.utils.AssetsUtils;
import com.belbeza.lucid.mobile.app.utils.MediaUtils;
import com.belbeza.lucid.mobile.app.utils.NameUtils;
import com.belbeza.lucid.mobile.app.utils.ResourceUtils;
import com.belbeza.lucid.mobile.app.utils.ViewUtils;
import com.belbeza.lucid.mobile.app.views.content.ContentActivity;
import com.belbeza.lucid.mobile.app.views.why_discarded.WhyDiscardedFragment;
import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.utils.CollectionUtils;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class EntityPagerActivity extends LucidActivity
		implements Constants, ViewClickListener, WebViewUrlListener {

	private EntityPagerAdapter mPagerAdapter;
	private ViewPager mViewPager;
	private EntityPagerListener mPagerListener;
	private ViewGroup mButtonToolbar;

	/**
	 * Ids in page order: pager position i shows mEntityIds.get(i), so the adapter, the listener
	 * and the report and share actions all index into this one list.
	 */
	private List<Integer> mEntityIds;
	/**
	 * Index of the page last passed to onPageSelected. It stays 0 until the listener first runs,
	 * and getCurrentEntityId bounds-checks it before use.
	 */
	private int mCurrentPage;
	/**
	 * Prefix that getTextPath produces for an empty path. shouldInterceptUrlLoading uses it to
	 * recognise fact-sheet URLs inside asset links.
	 */
	private String mTextPath;

	/**
	 * Kept so the page listener can fall back to it when an entity has no display name.
	 */
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entity_pager);

		mTextPath = MediaUtils.getTextPath("");

		int entityId = getIntent().getIntExtra(EXTRAS_ITEM_ID, -1);
		mEntityIds = getIntent().getIntegerArrayListExtra(EXTRAS_ITEM_IDS);

		if (mEntityIds == null) {
			Timber.w("entityIds not specified, using remaining set");
			// Copies the set into a list so it can be indexed and sorted; without the sort flag,
			// page order is the set's iteration order.
			mEntityIds = new ArrayList<>(getPlayerKey().getEntitiesRemainingIdSet());
		}

		if(getIntent().getBooleanExtra(EXTRAS_SORT_ITEM_IDS, false)) {
			// Sorting happens before the start index is computed, so indexOf below refers to the
			// sorted positions.
			Collections.sort(mEntityIds);
		}

		mPagerAdapter = new EntityPagerAdapter(
				getSupportFragmentManager());

		mPagerListener = new EntityPagerListener();

		mViewPager = (ViewPager) findViewById(R.id.view_pager);

		mViewPager.addOnPageChangeListener(mPagerListener);
		mViewPager.setAdapter(mPagerAdapter);
		// Keeps two pages alive on each side of the visible one; for example, viewing page 5 keeps
		// pages 3 to 7 created.
		mViewPager.setOffscreenPageLimit(2);

		mButtonToolbar = (ViewGroup) findViewById(R.id.button_toolbar);

		// The layout may lack the toolbar; then no report button is wired, and reporting stays
		// reachable only through the menu.
		if (mButtonToolbar != null) {

			// show toolbar if reporting is enabled
			boolean buttonToolbarEnabled = LucidPlayer.getInstance()
					.isReportingEnabled() && LucidPlayerConfig.reportingToolbarEnabled();
			mButtonToolbar.setVisibility(
					buttonToolbarEnabled ? View.VISIBLE : View.GONE);

			if (buttonToolbarEnabled) {
				((Button) mButtonToolbar.findViewById(R.id.report_button))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								doSubmitReport();
							}
						});
			}
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		mTitle = getIntent().getStringExtra(EXTRAS_TITLE);
		if (StringUtils.isEmpty(mTitle)) {
			mTitle = ResourceUtils.getString("title_entity");
		}

		setTitle(mTitle);

		// Example: ids [7, 3, 9] with entityId 9 give index 2; an unknown id or a missing extra
		// (-1) gives 0.
		int index = (entityId != -1 && mEntityIds.contains(entityId)) ? mEntityIds.indexOf(entityId) : 0;
		mViewPager.setCurrentItem(index);
		// Moving a fresh pager to position 0 fires no page-change event, because it is already
		// there. The listener is called by hand so mCurrentPage, the title and analytics are set
		// for the first page too, unless there is no page at all.
		if(index == 0 && !mEntityIds.isEmpty()) {
			mPagerListener.onPageSelected(index);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reads the pager's current item rather than mCurrentPage, and logs "-1" as the id when
		// the list is empty.
		if (Analytics.enabled()) {
			// screen tracking
			// log screen view event for content route
			String screen = String.format("/entity/%s", Integer.toString(
					CollectionUtils.isNotEmpty(mEntityIds) ? mEntityIds.get(mViewPager.getCurrentItem()) : -1
			));

			LucidPlayer.getInstance().getAnalytics().setCurrentScreen(this, screen);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.entity_menu, menu);

		// add additional menu items when reporting enabled
		if(LucidPlayer.getInstance().isReportingEnabled() && LucidPlayerConfig.reportingMenuEnabled()) {
			getMenuInflater().inflate(R.menu.entity_menu_reporting, menu);
		}

		// add share button to menu when enabled
		if(LucidPlayer.getInstance().isShareFactsheetEnabled()) {
			getMenuInflater().inflate(R.menu.share_menu, menu);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		Timber.d("onOptionsItemSelected, itemId: %d", itemId);
		// Each handled item returns true even when its feature is disabled, so the click is
		// consumed with no action taken.
		if (itemId == R.id.submit_report) {
			if(LucidPlayer.getInstance().isReportingEnabled()) {
				doSubmitReport();
			}
			return true;
		} else if (itemId == R.id.share_factsheet) {
			if(LucidPlayer.getInstance().isShareFactsheetEnabled()) {
				doShareFactsheet();
			}
			return true;
		} else if (itemId == android.R.id.home) {
			// Home closes this activity rather than navigating to a parent screen.
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onViewClicked(View v) {
		Timber.d("onViewClicked...");
		// Only the why-discarded button is handled: the entity id is read from the view's tag
		// stored under R.id.item_id and passed in the arguments of a bottom-sheet dialog.
		if(v.getId() == R.id.button_why_discarded) {
			int entityId = ViewUtils.getIntegerFromTag(v, R.id.item_id);
			Bundle bundle = new Bundle();
			bundle.putInt(EXTRAS_ITEM_ID, entityId);
			WhyDiscardedFragment why_discarded = new WhyDiscardedFragment();
			why_discarded.setArguments(bundle);
			why_discarded.show(getSupportFragmentManager(), "bottom_sheet");
		}
	}

	@Override
	public boolean shouldInterceptUrlLoading(WebView view, String url) {

		Timber.d("shouldInterceptUrlLoading: %s", url);

		// Only asset URLs are intercepted; for any other URL this returns false, so the WebView
		// loads it itself.
		if (AssetsUtils.isAssetUrl(url)) {
			// strip off android assetsPath
			String contentPath = url.substring(ASSETS_URL_PREFIX.length());

			// determine if assetsPath is valid
			if (contentPath.startsWith(mTextPath)) {

				// lookup entityId from path
				int entityId = getEntityIdwithContentPath(contentPath.substring(mTextPath
						.length()));

				// When the path after the text prefix matches a fact sheet, that entity opens in
				// its own EntityActivity. With no match, the link falls through to the generic
				// asset check below.
				if (entityId != -1) {
					Intent intent = new Intent(this, EntityActivity.class);
					intent.putExtra(EXTRAS_ITEM_ID, entityId);
					startActivity(intent);
					return true;
				}

			}

			// check path is valid, does it exist
			if (!AssetsUtils.isAssetPathValid(contentPath)) {
				// An invalid path is only logged, but true is still returned below, so the WebView
				// loads nothing for it.
				Timber.w("invalid contentPath or does not exist: "
								+ contentPath);
			} else {

				// start content activity with the cleaned asset path
				Intent intent = new Intent(this, ContentActivity.class);
				// The content screen receives the stripped asset path, back navigation switched on
				// and an empty title.
				intent.putExtra(EXTRAS_CONTENT_PATH, contentPath);
				intent.putExtra(EXTRAS_BACK_NAVIGATION, true);
				intent.putExtra(EXTRAS_TITLE, "");
				startActivity(intent);
			}

			return true; // override
		}

		return false;
	}

	/**
	 * Moves the pager to the given entity, if it is part of the pager
	 */
	public void showEntity(int entityId) {
		// indexOf finds the first occurrence of the id. Moving the pager to a different page makes
		// the listener update the title, mCurrentPage and analytics.
		int position = mEntityIds.indexOf(entityId);
		if(position == -1) {
			Timber.w("showEntity, invalid entityId: " + entityId);
			return;
		}
		mViewPager.setCurrentItem(position);
	}

	/**
	 * Submits a report for the currently viewed Entity within the pager
	 */
	private void doSubmitReport() {
		Timber.d("doSubmitReport...");
		// Uses the page recorded by the listener; -1 means there is no valid page, so nothing is
		// sent.
		int currentId = getCurrentEntityId();
		if(currentId == -1) {
			Timber.w("unable to determine entityId");
			return;
		}

		// The action name comes from configuration, and the extras use fixed keys with an
		// item-type byte of 3; the receiving activity is found by the action alone.
		final String REPORTING_ACTION = LucidPlayerConfig.reportingActionName();
		final String EXTRA_ITEM_ID = "_item_id";
		final String EXTRA_ITEM_TYPE = "_item_type";

		Intent intent = new Intent();
		intent.setAction(REPORTING_ACTION);
		intent.putExtra(EXTRA_ITEM_ID, currentId);
		intent.putExtra(EXTRA_ITEM_TYPE, (byte) 3);

		startActivity(intent);
	}

	/**
	 * Mirrors doSubmitReport with the share action name in place of the reporting one.
	 */
	private void doShareFactsheet() {
		Timber.d("doShareFactsheet...");
		int currentId = getCurrentEntityId();
		if(currentId == -1) {
			Timber.w("unable to determine entityId");
			return;
		}

		final String SHARE_FACTSHEET_ACTION = LucidPlayerConfig.shareFactsheetActionName();
		final String EXTRA_ITEM_ID = "_item_id";
		final String EXTRA_ITEM_TYPE = "_item_type";

		Intent intent = new Intent();
		intent.setAction(SHARE_FACTSHEET_ACTION);
		intent.putExtra(EXTRA_ITEM_ID, currentId);
		intent.putExtra(EXTRA_ITEM_TYPE, (byte) 3);

		startActivity(intent);
	}

	/**
	 * Returns -1 when mCurrentPage is out of range, for example with an empty list, where page 0
	 * has no id.
	 */
	private int getCurrentEntityId() {
		if(mCurrentPage >= 0 && mCurrentPage < mEntityIds.size()) {
			return mEntityIds.get(mCurrentPage);
		}
		return -1;
	}

	/**
	 * Returns the full text path of the entity's fact sheet, or null when the entity has no fact
	 * sheet or the query throws.
	 */
	private String getContentPath(int entityId) {

		try {

			Entity entity = getHelper().getEntityDao().getEntity(entityId);
			if (entity.getHasFactSheet()) {
				String contentPath = entity.getFactSheetPath();
				contentPath = MediaUtils.getTextPath(contentPath);

				return contentPath;
			}

		} catch (SQLException e) {
			Timber.e(e, "Exception: %s, " + e.getMessage());
		}

		return null;

	}

	/**
	 * Returns the first id whose fact-sheet path equals contentPath. Several matches are logged;
	 * no match or an SQL error gives -1.
	 */
	private int getEntityIdwithContentPath(String contentPath) {

		try {

			List<Integer> entity_ids = getHelper().getEntityDao().getEntityIdsByFactSheetPath(contentPath);
			if (CollectionUtils.isNotEmpty(entity_ids)) {

				if (entity_ids.size() > 1)
					Timber.w("multiple entityIds with factsheet path: %s ", contentPath);

				return entity_ids.get(0);
			}

		} catch (SQLException e) {
			// No resulting entity
			Timber.e(e, "Exception: %s", e.getMessage());
		}

		return -1;
	}

	/**
	 * Creates a page fragment on demand for each position: a web view of the fact sheet when
	 * configuration allows one and a path exists, otherwise a native EntityFragment.
	 */
	private class EntityPagerAdapter extends FragmentStatePagerAdapter {

		public EntityPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Timber.d("getItem, position: %d", position);

			int entityId = mEntityIds.get(position);

			Fragment fragment;

			String contentPath = getContentPath(entityId);

			if (LucidPlayerConfig.entityWebview() && StringUtils.isNotEmpty(contentPath)) {
				// launch webview with content

				fragment = WebViewFragment.newInstance(contentPath);

			} else {
				fragment = EntityFragment.newInstance(entityId);

				// The search query from the launching intent is copied into every native page's
				// arguments; web pages do not get it.
				if (getIntent().hasExtra(EXTRAS_SEARCH_QUERY)) {
					String searchQuery = getIntent().getStringExtra(EXTRAS_SEARCH_QUERY);
					fragment.getArguments().putString(EXTRAS_SEARCH_QUERY, searchQuery);
				}
			}

			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Timber.d("destroyItem, position: %d", position);

			super.destroyItem(container, position, object);

		}

		@Override
		public int getCount() {
			// Guards against a null list by reporting zero pages.
			return mEntityIds != null ? mEntityIds.size() : 0;
		}

		/**
		 * Keeps the adapter's saved bundle but clears its "states" array, so the pages' saved
		 * fragment states are not restored from it after recreation.
		 */
		@Override
		public Parcelable saveState() {
			// send fragment states as null
			Parcelable p = super.saveState();
			if (p instanceof Bundle) {
				((Bundle) p).putParcelableArray("states", null);
			}
			return p;
		}
	}

	/**
	 * Runs on every page change and once by hand from onCreate. It sets mCurrentPage first, so
	 * report and share always act on the visible page.
	 */
	private class EntityPagerListener extends ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			mCurrentPage = position;

			int entityId = mEntityIds.get(position);

			// The title changes only when configuration asks for entity names; otherwise the title
			// set in onCreate stays.
			if(LucidPlayerConfig.entityNameAsTitle()) {
				String title = NameUtils.getEntityDisplayName(entityId);
				if (StringUtils.isNotEmpty(title)) {
					getSupportActionBar().setTitle(title);
				} else {
					getSupportActionBar().setTitle(mTitle);
				}
			}

			if (Analytics.enabled()) {
				// screen tracking
				// log screen view event for content route
				String screen = String.format("/entity/%s", Integer.toString(entityId));

				LucidPlayer.getInstance().getAnalytics().setCurrentScreen(EntityPagerActivity.this, screen);
			}

		}
	}
}
