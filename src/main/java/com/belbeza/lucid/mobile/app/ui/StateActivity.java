/*
 * Displays one state chosen by the EXTRAS_ITEM_ID extra: on first creation it puts the page from
 * newPageFragment into R.id.fragment_container and titles the action bar with the state's name.
 * Back and Up are first offered to that page through BackButtonPressedListener, and the default
 * handling runs only when the page declines. Links clicked in a page's web view arrive at
 * shouldInterceptUrlLoading and go to openAssetUrl. StatePagerActivity calls the same static
 * helpers, so pages are built and links routed identically in both screens. Database reads go
 * through getState, which turns a SQLException into null.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.listener.BackButtonPressedListener;
import com.belbeza.lucid.mobile.app.listener.WebViewUrlListener;
import com.belbeza.lucid.mobile.app.ui.tools.LucidActivity;
import com.belbeza.lucid.mobile.app.ui.tools.LucidFragment;
import com.belbeza.lucid.mobile.app.ui.webview.WebViewFragment;
import com.belbeza.lucid.mobile.app.utils.AssetsUtils;
import com.belbeza.lucid.mobile.app.utils.MediaUtils;
import com.belbeza.lucid.mobile.app.utils.NameUtils;
import com.belbeza.lucid.mobile.app.views.content.ContentActivity;
import com.belbeza.lucid.mobile.app.views.images.pager.ImagePagerFragment;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.lucid.mobile.core.utils.CollectionUtils;
import com.belbeza.lucid.mobile.core.utils.L;

import java.sql.SQLException;

/**
 * Shows a single state, either as a web view of its fact sheet when configured and available, or
 * as a StateFragment with its images and fact sheet. StatePagerActivity shares the page helpers.
 */
public class StateActivity extends LucidActivity
		implements Constants, WebViewUrlListener {

	private static final String LOG_TAG = StateActivity.class.getSimpleName();
	/**
	 * The id read from the intent, or -1 when the extra is missing; it is passed on unchecked to
	 * the page factory and the title lookup.
	 */
	private int mStateId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.state);

		mStateId = getIntent().getIntExtra(EXTRAS_ITEM_ID, -1);

		// After recreation the fragment manager restores the page itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, newPageFragment(mStateId))
					.commit();
		}

		// Requires a theme that provides an action bar, since getSupportActionBar returns null
		// without one.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(NameUtils.getStateName(mStateId));
	}

	@Override
	public void onBackPressed() {
		// Returns early when the page consumed back; only a false answer reaches the default
		// handling that finishes the activity.
		if (doBackNavigation()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up behaves like back: the fragment may consume it before the activity finishes.
			if (!doBackNavigation()) {
				finish();
			}
			// Up is always reported as handled, whether the page consumed it or the activity
			// finished.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean shouldInterceptUrlLoading(WebView view, String url) {
		// The result of openAssetUrl is returned unchanged, so every asset URL counts as handled
		// here.
		return openAssetUrl(this, url);
	}

	private boolean doBackNavigation() {
		// Only the fragment currently in the container is asked. A fragment that does not
		// implement BackButtonPressedListener, or an empty container, gives false.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		return fragment instanceof BackButtonPressedListener
				&& ((BackButtonPressedListener) fragment).onBackButtonPressed();
	}

	/**
	 * The page for one state: a web view of its fact sheet when state_webview is on and it has
	 * one, otherwise a StateFragment.
	 */
	static Fragment newPageFragment(int stateId) {
		State state = getState(stateId);
		// Falls back to StateFragment when the config flag is off, when getState returned null for
		// a missing state or failed query, or when the state has no fact sheet.
		if (LucidPlayerConfig.stateWebview() && state != null && state.getHasFactSheet()) {
			return WebViewFragment.newInstance(MediaUtils.getTextPath(state.getFactSheetPath()));
		}
		return StateFragment.newInstance(stateId);
	}

	/**
	 * Opens asset links in ContentActivity. Every asset URL is consumed, even an invalid one.
	 */
	static boolean openAssetUrl(Context context, String url) {
		L.d(LOG_TAG, "shouldInterceptUrlLoading, url: " + url);

		// Non-asset URLs return false and are left to the caller.
		if (!AssetsUtils.isAssetUrl(url)) {
			return false;
		}

		// strip off android assetsPath
		String contentPath = url.substring(ASSETS_URL_PREFIX.length());

		// An invalid path is only logged and nothing opens, yet the method still returns true, so
		// the link is consumed either way.
		if (!AssetsUtils.isAssetPathValid(contentPath)) {
			L.w(LOG_TAG, "invalid contentPath or does not exist: " + contentPath);
		} else {
			// ContentActivity receives the path with ASSETS_URL_PREFIX removed; the other extras
			// are the same for every link.
			Intent intent = new Intent(context, ContentActivity.class);
			intent.putExtra(EXTRAS_CONTENT_PATH, contentPath);
			intent.putExtra(EXTRAS_BACK_NAVIGATION, true);
			intent.putExtra(EXTRAS_TITLE, "");
			context.startActivity(intent);
		}
		return true;
	}

	/**
	 * Null when the state is unknown or the query fails.
	 */
	private static State getState(int stateId) {
		try {
			// Reaches the database through the LucidPlayer singleton because this static method
			// has no instance; StateFragment calls it as well.
			return LucidPlayer.getInstance().getDatabaseHelper().getStateDao().getState(stateId);
		} catch (SQLException e) {
			L.e(LOG_TAG, "exception: " + e.getMessage(), e);
		}
		return null;
	}

	/**
	 * A state's images (ImagePagerFragment, item type 2) above its fact sheet.
	 */
	public static class StateFragment extends LucidFragment {

		private int mStateId;

		/**
		 * The id travels in the arguments so that a fragment recreated by the framework still has
		 * it.
		 */
		public static StateFragment newInstance(int stateId) {
			Bundle args = new Bundle();
			args.putInt(EXTRAS_ITEM_ID, stateId);
			StateFragment fragment = new StateFragment();
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// -1 when the fragment was created without arguments.
			mStateId = (getArguments() != null) ? getArguments().getInt(EXTRAS_ITEM_ID) : -1;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.state_fragment, container, false);

			View imagePager = view.findViewById(R.id.image_pager);
			// The gallery shows only when the config allows it and hasImages finds at least one
			// image; a failed query hides it.
			if (LucidPlayerConfig.stateImageGallery() && hasImages()) {
				imagePager.setVisibility(View.VISIBLE);
				FragmentManager fragmentManager = getChildFragmentManager();
				// A restored child gallery is kept rather than stacked under a new one.
				if (fragmentManager.findFragmentById(R.id.image_pager) == null) {
					fragmentManager.beginTransaction()
							.add(R.id.image_pager, ImagePagerFragment.newInstance((byte) 2, mStateId))
							.commit();
				}
			} else {
				imagePager.setVisibility(View.GONE);
			}

			WebView webView = (WebView) view.findViewById(R.id.web_view);
			webView.setHorizontalScrollBarEnabled(false);
			if (LucidPlayerConfig.webViewEnableJavascript()) {
				webView.getSettings().setJavaScriptEnabled(true);
			}

			// The fact sheet loads from the asset URL of its text path; a missing state or sheet
			// hides the web view, leaving only the gallery, if any.
			State state = getState(mStateId);
			if (state != null && state.getHasFactSheet()) {
				String contentPath = MediaUtils.getTextPath(state.getFactSheetPath());
				webView.loadUrl(AssetsUtils.getAssetUrl(contentPath));
				webView.setVisibility(View.VISIBLE);
			} else {
				webView.setVisibility(View.GONE);
			}

			return view;
		}

		private boolean hasImages() {
			try {
				// A SQLException is logged and counts as no images.
				return CollectionUtils.isNotEmpty(getHelper().getStateImageDao().getImagesForState(mStateId));
			} catch (SQLException e) {
				L.e(LOG_TAG, "exception: " + e.getMessage(), e);
			}
			return false;
		}
	}
}
