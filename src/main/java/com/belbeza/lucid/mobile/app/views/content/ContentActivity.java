/*
 * Shows bundled asset content in a WebViewFragment under a toolbar whose title follows the loaded
 * page. Each finished page load records its asset path in mLastPath, which drives back and home
 * navigation, is saved across state restores, and names the analytics screen. URLs that carry the
 * app's action prefix are handed to IntroUrlListener instead of being loaded. The fragment reports
 * page events back through the WebViewPageListener and WebViewUrlListener callbacks.
 */
package com.belbeza.lucid.mobile.app.views.content;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.analytics.Analytics;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.constants.Extras;
import com.belbeza.lucid.mobile.app.listener.BackButtonPressedListener;
import com.belbeza.lucid.mobile.app.listener.WebViewPageListener;
import com.belbeza.lucid.mobile.app.listener.WebViewUrlListener;
import com.belbeza.lucid.mobile.app.ui.tools.LucidActivity;
import com.belbeza.lucid.mobile.app.ui.webview.WebViewFragment;
import com.belbeza.lucid.mobile.app.utils.AssetsUtils;
import com.belbeza.lucid.mobile.app.utils.MediaUtils;
import com.belbeza.lucid.mobile.app.views.intro.IntroUrlListener;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import timber.log.Timber;

public class ContentActivity extends LucidActivity implements WebViewPageListener, WebViewUrlListener {

    @BindView(R.id.toolbar) Toolbar mToolbar;

    /**
     * These final flags are set to true only in the constructor, so reload on resume, in-page back
     * navigation and page titles are always on.
     */
    private final boolean mClearFocus;
    private final boolean mBackNavigationEnabled;
    private final boolean mDisplayPageTitles;
    /**
     * Asset path of the last finished page; null until the first load or a state restore, and
     * saved under "_last_path".
     */
    private String mLastPath;
    private String mContentPath;
    private String mTextPath;
    /**
     * Becomes true after the first page load finishes and gates the reload in onResume.
     */
    private boolean mPageLoaded;
    private String mTitle;

    public ContentActivity() {
        mClearFocus = true;
        mBackNavigationEnabled = true;
        mDisplayPageTitles = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        // Binding must follow setContentView so mToolbar is found; setupActionBar and setTitle
        // both use mToolbar.
        ButterKnife.bind(this);

        // get the input data
        mContentPath = getIntent().getStringExtra(Extras.EXTRAS_CONTENT_PATH);
        // The page falls back to the filename extra when no content path is given.
        if (mContentPath == null) {
            // the tutorial action names its page in "_filename"
            mContentPath = getIntent().getStringExtra(Extras.EXTRAS_FILENAME);
        }
        mTextPath = AssetsUtils.getAssetUrl(MediaUtils.getTextPath(""));
        mTitle = getIntent().getStringExtra(Extras.EXTRAS_TITLE);

        // configure the action bar
        setupActionBar();

        // set the title
        setTitle(StringUtils.isNotBlank(mTitle) ? mTitle : "");

        // if there is no saved state then inflate the content fragment 
        if (savedInstanceState == null) {
            // add a new webview fragment
            WebViewFragment fragment = WebViewFragment.newInstance(mContentPath);
            // The fragment is added only on a fresh start; after a restore the fragment manager
            // recreates it, so adding again would stack a second web view.
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, fragment);
            fragmentTransaction.commit();
        } else {
            // retrieve the last path
            mLastPath = savedInstanceState.getString("_last_path");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading the current page on return clears any focus left in the web view; it is
        // skipped before the first load.
        if (mClearFocus && mPageLoaded) {
            WebViewFragment fragment = getWebViewFragment();
            if (fragment != null) {
                Timber.d("reloading page to clear focus...");
                WebView view = fragment.getWebView();
                view.reload();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // save the last path
        if (StringUtils.isNotEmpty(mLastPath)) {
            // Nothing is stored when no page has finished loading, so a restore then keeps
            // mLastPath null.
            outState.putString("_last_path", mLastPath);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        Timber.d("onOptionsItemSelected, itemId: " + itemId);

        // The toolbar up arrow first tries in-page back navigation and finishes the activity only
        // when that was not handled.
        if (itemId == android.R.id.home) {
            if (mBackNavigationEnabled) {
                // see if we handled the back navigation
                if (doBackNavigation(true)) {
                    return true;
                }
            }
            // finish the activity if we did NOT do navigation
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The back key steps back through the web history when it can, and falls back to the
        // default behaviour otherwise.
        if (mBackNavigationEnabled) {
            // see if we handled the back navigation
            if (doBackNavigation(false)) {
                return;
            }
        }
        // default back navigation
        super.onBackPressed();
    }

    @Override
    public void setTitle(CharSequence title) {
        Timber.d("setTitle: %s", title);
        super.setTitle(title);
        if (StringUtils.isNotBlank(title)) {
            // The toolbar keeps its previous title when the new one is blank.
            mToolbar.setTitle(title);
        }
    }

    @Override
    public boolean shouldInterceptUrlLoading(WebView webView, String url) {
        Timber.d("shouldInterceptUrlLoading: %s", url);
        // intercept action urls so we can perform intent navigation
        if (url.startsWith(Constants.ACTION_URL_PREFIX)) {
            return IntroUrlListener.handleActionUrl(this, url);
        }
        return false;
    }

    @Override
    public void onPageLoadFinished(WebView webView, String url) {
        Timber.d("onPageFinished: %s", url);
        // set the flag after the page loads the first time
        mPageLoaded = true;
        // For example, a page whose asset path is "guide/intro.html" reports the analytics screen
        // "/content/guide/intro.html".
        mLastPath = AssetsUtils.getAssetPathFromUrl(url);
        setTitle(webView.getTitle());
        if(Analytics.enabled()) {
            // notify analytics that the screen changed
            String screenName = String.format("/content/%s",mLastPath);
            LucidPlayer.getInstance().getAnalytics().setCurrentScreen(this,screenName);
        }
    }

    @Override
    public void onPageLoadStarted(WebView webView, String url, Bitmap favicon) {
        Timber.d("onPageLoadStarted: %s", url);
        // An empty page title is skipped so the toolbar keeps its current title while loading.
        if (mDisplayPageTitles && StringUtils.isNotEmpty(webView.getTitle())) {
            setTitle(webView.getTitle());
        }
    }

    /**
     * Returns false when no page path is known, or when the home button is pressed on a page under
     * the starting content path, so the caller finishes the activity. For example, with
     * mContentPath "help/index.html" and mLastPath "help/index.html", home finishes the activity
     * while the back key still asks the fragment to go back. Otherwise the fragment in the
     * container decides, if it implements BackButtonPressedListener.
     */
    private boolean doBackNavigation(boolean fromHomeButton) {
        // return if we couldn't determine the current path
        if (mLastPath == null) {
            return false;
        }

        // return if the user wishes to return to the content root
        if (fromHomeButton && mLastPath.startsWith(mContentPath)) {
            return false;
        }
        // if we have a webview fragment then navigate the history
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return fragment instanceof BackButtonPressedListener && ((BackButtonPressedListener) fragment).onBackButtonPressed();
    }

    private WebViewFragment getWebViewFragment() {
        // The cast expects the container to hold a WebViewFragment; a null result is checked in
        // onResume.
        return (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void setupActionBar() {
        // hook the toolbar
        setSupportActionBar(mToolbar);

        // configure the back button
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar the up arrow is not configured, but the toolbar is still used for
        // titles.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }

    }
}
