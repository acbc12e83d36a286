/*
 * Start screen of the intro: it hosts a WebViewFragment on the intro content path and routes the
 * links of its pages. The intro home pages load in place. Any other valid asset page opens in
 * IntroContentActivity, and action URLs go to IntroUrlListener. Once a page has finished loading,
 * each later resume reloads it to clear web view focus.
 */
package com.belbeza.lucid.mobile.app.views.intro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.analytics.Analytics;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.constants.Extras;
import com.belbeza.lucid.mobile.app.listener.WebViewPageListener;
import com.belbeza.lucid.mobile.app.listener.WebViewUrlListener;
import com.belbeza.lucid.mobile.app.ui.webview.WebViewFragment;
import com.belbeza.lucid.mobile.app.utils.AssetsUtils;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import timber.log.Timber;

public class IntroHomeActivity extends AppCompatActivity
    implements WebViewPageListener, WebViewUrlListener {

  // enabling the following will clear focus from webview after returning to activity
  // by reloading the webview page
  private boolean mClearFocus = true;

  private boolean mPageLoaded = false;
  private String mContentPath;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_intro_home);
    mContentPath = getIntent().getStringExtra(Extras.EXTRAS_CONTENT_PATH);
    // A missing or empty extra falls back to the intro path from string resources.
    if (StringUtils.isEmpty(mContentPath)) mContentPath = getResources().getString(R.string.intro_path);
    Timber.d("mContentPath: " + mContentPath);
    // Only on first creation; after recreation the fragment manager restores the existing
    // fragment, so adding another would stack a second one.
    if (savedInstanceState == null) {
      WebViewFragment webViewFragment = WebViewFragment.newInstance(mContentPath);
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction transaction = fm.beginTransaction();
      transaction.add(R.id.fragment_container, webViewFragment);
      transaction.commit();
    }
    Analytics.enabled();
  }

  @Override protected void onResume() {
    Timber.d("onResume...");
    super.onResume();
    // mPageLoaded stays false until a page finishes, so the resume right after onCreate does not
    // reload.
    if (mClearFocus && mPageLoaded) {
      WebViewFragment wvf = getWebViewFragment();
      if (wvf != null) {
        Timber.d("reloading page to clear focus...");
        wvf.getWebView().reload();
      }
    }
  }

  @Override public void onPageLoadStarted(WebView view, String url, Bitmap favicon) {
    Timber.d("onPageLoadStarted: %s", url);
  }

  @Override public void onPageLoadFinished(WebView view, String url) {
    Timber.d("onPageLoadFinished: %s", url);
    mPageLoaded = true;
  }

  /**
   * Returns true when the web view must not load the URL itself. The home pages are checked before
   * the asset-prefix test so they load in place instead of opening a content activity.
   */
  @Override public boolean shouldInterceptUrlLoading(WebView view, String url) {
    Timber.d("shouldInterceptUrlLoading, url: " + url);

    // returning false will allow wv to handle the home pages
    if (url.endsWith("intro/home_2.html")) return false;
    if (url.endsWith("intro/home.html")) return false;

    if (url.startsWith(Constants.ASSETS_URL_PREFIX)) {
      // For example, the asset prefix followed by "intro/about.html" gives the content path
      // "intro/about.html".
      String contentPath = url.substring(Constants.ASSETS_URL_PREFIX.length());
      if (AssetsUtils.isAssetPathValid(contentPath)) {
        Intent intent = new Intent(this, IntroContentActivity.class);
        intent.putExtra(Extras.EXTRAS_CONTENT_PATH, contentPath);
        // An empty title lets IntroContentActivity take its toolbar title from the loaded page.
        intent.putExtra(Extras.EXTRAS_TITLE, "");
        startActivity(intent);
      } else {
        Timber.w("invalid contentPath or does not exist: " + contentPath);
      }
      // True even for an invalid path, so the web view never tries to load it.
      return true;
    }

    if (url.startsWith(Constants.ACTION_URL_PREFIX)) return IntroUrlListener.handleActionUrl(this, url);

    return false;
  }

  private WebViewFragment getWebViewFragment() {
    FragmentManager fm = getSupportFragmentManager();
    return (WebViewFragment) fm.findFragmentById(R.id.fragment_container);
  }
}
