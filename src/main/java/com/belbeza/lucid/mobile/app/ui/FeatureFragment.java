/*
 * Shows a feature's fact sheet in a WebView and, when configuration and the feature's data allow,
 * an image pager as a child fragment. The id arrives in the arguments bundle set by newInstance.
 * onCreateView adds the gallery once. onActivityCreated then reloads the feature to toggle the
 * visibility of the gallery container and the web view and to load the fact sheet's asset URL.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.constants.Extras;
import com.belbeza.lucid.mobile.app.ui.tools.LucidFragment;
import com.belbeza.lucid.mobile.app.utils.AssetsUtils;
import com.belbeza.lucid.mobile.app.utils.MediaUtils;
import com.belbeza.lucid.mobile.app.views.images.pager.ImagePagerFragment;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.utils.L;

import java.sql.SQLException;

public class FeatureFragment extends LucidFragment {
	
    private final String LOG_TAG = FeatureFragment.class.getSimpleName();
	private int mFeatureId;
	private WebView mWebView;
	
	public static FeatureFragment newInstance (int featureId) {
		Bundle args = new Bundle();
		args.putInt(Extras.EXTRAS_ITEM_ID, featureId);
		FeatureFragment fragment = new FeatureFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// -1 when the fragment was created without arguments, for example not through newInstance.
		mFeatureId = (getArguments() != null) ? getArguments().getInt(Extras.EXTRAS_ITEM_ID) : -1;
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.feature_fragment, container, false);

		// hasImages reports false on a database error, so no gallery is added then. After
		// recreation the child fragment manager restores the gallery itself.
		if(savedInstanceState == null && LucidPlayerConfig.featureImageGallery() && hasImages(mFeatureId)) {

			// add fragment to content pane
			ImagePagerFragment images = ImagePagerFragment.newInstance((byte) 1, mFeatureId);
			// The child fragment manager ties the gallery's lifetime and restoration to this
			// fragment.
			FragmentManager fragmentManager = getChildFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.add(R.id.image_pager,
					images);
			fragmentTransaction.commit();
		}

		return view;
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState); 
            	
        // Runs after onCreateView, so getView returns the inflated layout.
        mWebView = (WebView) getView().findViewById(R.id.web_view); 

		mWebView.setHorizontalScrollBarEnabled(false);

		if(LucidPlayerConfig.webViewEnableJavascript()) {
			mWebView.getSettings().setJavaScriptEnabled(true);
		}

        try {

        	Feature feature = getFeature(mFeatureId);
        	        
	        L.d(LOG_TAG, "feature: " + feature);
	        
	        // Set on every creation, including after recreation; turning the gallery off in
	        // configuration hides the container even when the feature has images.
	        if(LucidPlayerConfig.featureImageGallery() && feature.getHasImages()) {
		        // show image pager
		        getView().findViewById(R.id.image_pager).setVisibility(View.VISIBLE);
	        } else {
		        getView().findViewById(R.id.image_pager).setVisibility(View.GONE);
	        }
	        
	        // Without a fact sheet the web view is hidden; with one, the text path is turned into
	        // an asset URL and loaded.
	        if(feature.getHasFactSheet()) {

	            // lookup content path
				String contentPath = MediaUtils.getTextPath(feature.getFactSheetPath());	
				
				// load with content path
				String assetUrl = AssetsUtils.getAssetUrl(contentPath);
				mWebView.loadUrl(assetUrl);
				mWebView.setVisibility(View.VISIBLE);
				
			} else {
				// toggle view visibility
				mWebView.setVisibility(View.GONE);
			}		
	        
		} catch (SQLException e) {
			// A query failure leaves the views as inflated, with nothing loaded into the web view.
			L.e(LOG_TAG, "exception: " + e.getMessage(), e);
		}
    }
    
	private Feature getFeature(int featureId) throws SQLException {
		return getHelper().getFeatureDao().getFeature(featureId);
	}

	/**
	 * Swallows SQL errors and returns false, so a database failure simply means no gallery.
	 */
	private boolean hasImages(int itemId) {

		try {
			Feature feature = getFeature(itemId);
			return feature.getHasImages();

		} catch (SQLException e) {
		}

		return false;
	}

}
