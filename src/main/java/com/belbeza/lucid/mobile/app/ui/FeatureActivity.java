/*
 * Shows one feature, chosen by the id in the launching intent, either as a web view of its fact
 * sheet or as a FeatureFragment, and titles the screen from the intent or the feature's name. Back
 * presses and the home button go first to the hosted fragment when it implements
 * BackButtonPressedListener. Only when the fragment does not consume the press does the activity
 * set a result with the feature-selected flag false and close. Asset links clicked in web content
 * open a content screen.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.webkit.WebView;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.analytics.Analytics;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.listener.BackButtonPressedListener;
import com.belbeza.lucid.mobile.app.listener.WebViewUrlListener;
import com.belbeza.lucid.mobile.app.ui.tools.LucidActivity;
import com.belbeza.lucid.mobile.app.ui.webview.WebViewFragment;
import com.belbeza.lucid.mobile.app.utils.AssetsUtils;
import com.belbeza.lucid.mobile.app.utils.MediaUtils;
import com.belbeza.lucid.mobile.app.utils.NameUtils;
import com.belbeza.lucid.mobile.app.views.content.ContentActivity;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.utils.L;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.sql.SQLException;

@SuppressLint("DefaultLocale")
public class FeatureActivity extends LucidActivity
		implements Constants, WebViewUrlListener {

	private final String LOG_TAG = FeatureActivity.class.getSimpleName();	
	private int mFeatureId;
	private String mTitle;
	/**
	 * Nothing in this class changes it, so the hosted fragment is always consulted first.
	 */
	private boolean mBackNavigationEnabled = true;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feature);     
        
        // -1 when the extra is missing; it is passed on unchanged to the lookups below.
        mFeatureId = getIntent().getIntExtra(EXTRAS_ITEM_ID, -1);
        
        Fragment fragment;
        
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the one already in the container, and adding another would stack a second
        // fragment.
        if (savedInstanceState == null) {

        	// check if a valid contentPath exists for feature
    		String contentPath = getContentPath(mFeatureId);

    		// A null path, meaning no fact sheet or a failed query, falls through to the native
    		// fragment.
    		if (LucidPlayerConfig.featureWebview() && StringUtils.isNotEmpty(contentPath)) {
    			// launch webview with content

    			fragment = WebViewFragment.newInstance(contentPath);
    			
    		} else {
    			fragment = FeatureFragment.newInstance(mFeatureId);
    		}
            
            // add fragment to content pane
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            fragmentTransaction.add(R.id.fragment_container,
            		fragment);
            fragmentTransaction.commit();
        }       
        
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		
		mTitle = getIntent().getStringExtra(EXTRAS_TITLE);
		if(StringUtils.isEmpty(mTitle)) {				
			mTitle = NameUtils.getFeatureName(mFeatureId);
		}
		
		actionBar.setTitle(mTitle);
    }

	@Override
    public void onBackPressed() {
        
        // notify fragment of back button press
        if (doBackNavigation()) {
            return;
        }

        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives it.
        this.setActivityResult();

		super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home: {

			if (doBackNavigation()) {
				return true;
			}
			this.setActivityResult();
            this.finish();
            return true;
        }
        default: {
            return super.onOptionsItemSelected(item);
        }

        }
    }

	/**
	 * Returns true only when the fragment in the container implements the listener and reports
	 * that it consumed the press; in every other case the activity goes on to close.
	 */
	private boolean doBackNavigation() {
		if (mBackNavigationEnabled) {
            FragmentManager fragmentManager = getSupportFragmentManager();
			Fragment fragmentById = fragmentManager
                    .findFragmentById(R.id.fragment_container);

            if (fragmentById instanceof BackButtonPressedListener) {
                BackButtonPressedListener listener = (BackButtonPressedListener) fragmentById;
                if (listener.onBackButtonPressed()) {
					return true;
                }
            }
        }
        return false;
    }

    @Override
	public void onResume() {
		super.onResume();

		if(Analytics.enabled()) {
			// screen tracking
			// log screen view event for content route
			String screen = String.format("/feature/%s", Integer.toString(mFeatureId));
			
			LucidPlayer.getInstance().getAnalytics().setCurrentScreen(this, screen);
		}
	}
	

    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
	public boolean shouldInterceptUrlLoading(WebView view, String url) {
		L.d(LOG_TAG, "shouldInterceptUrlLoading, url: " + url);
		
		// Every asset URL goes straight to the content screen; invalid paths are only logged, yet
		// true is still returned, so the WebView loads nothing.
		if(url.startsWith(ASSETS_URL_PREFIX)) {
			// strip off android assetsPath
			String contentPath = url.substring(ASSETS_URL_PREFIX.length());
			
			// check path is valid, does it exist
			if(!AssetsUtils.isAssetPathValid(contentPath)) {
				L.w(LOG_TAG, "invalid contentPath or does not exist: " + contentPath);
			} else {

				// start content activity with the cleaned asset path
				Intent intent = new Intent(this, ContentActivity.class);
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
     * When this activity is embedded in a parent, the result is set on the parent; otherwise it is
     * set on this activity. Both cases return RESULT_OK with the flag false.
     */
    private void setActivityResult() {
    	Intent returnIntent = new Intent();   
    	returnIntent.putExtra(EXTRAS_FEATURE_SELECTED, false);
    	if(getParent() != null) {
    		this.getParent().setResult(Activity.RESULT_OK, returnIntent);
    	} else {
    		this.setResult(Activity.RESULT_OK, returnIntent);
    	}
    }

	/**
	 * Returns null when the feature has no fact sheet or the query throws, which sends onCreate to
	 * the native fragment.
	 */
	private String getContentPath(int featureId) {

		try {

			Feature feature = getHelper().getFeatureDao().getFeature(featureId);
			if (feature.getHasFactSheet()) {
				String contentPath = feature.getFactSheetPath();
				contentPath = MediaUtils.getTextPath(contentPath);

				return contentPath;
			}


		} catch (SQLException e) {
			L.e(LOG_TAG, "Exception: " + e.getMessage(), e);
		}

		return null;

	}
}
