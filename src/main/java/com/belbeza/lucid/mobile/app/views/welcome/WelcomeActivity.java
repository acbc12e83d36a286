/*
 * Shows a welcome page in a WebView and records that the welcome was shown. The page path comes
 * from the selected key, or from a string resource when the key gives none. The path is loaded as
 * an asset URL only on a fresh start; after recreation the WebView restores its own saved state
 * instead. Back navigation works only when the layout has a toolbar, and the continue button
 * closes the screen.
 */
package com.belbeza.lucid.mobile.app.views.welcome;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.utils.AssetsUtils;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import timber.log.Timber;

public class WelcomeActivity extends AppCompatActivity implements ViewClickListener {

  @BindView(R.id.web_view) WebView mWebView;
  @BindView(R.id.continue_button) Button mButton;
  /**
   * Layouts without a toolbar leave this null, and that also turns off back navigation.
   */
  @BindView(R.id.toolbar) @Nullable Toolbar mToolbar;

  private String mContentPath;
  private boolean mBackEnabled;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_welcome);
    ButterKnife.bind(this);

    if (mToolbar != null) {
      setupToolbar();
    }

    mBackEnabled = mToolbar != null;
    setupWebView();

    mContentPath = LucidPlayer.getInstance().getSelectedKey().getWelcomePath();

    if (StringUtils.isEmpty(mContentPath)) {
      mContentPath = getResources().getString(R.string.welcome_path);
    }


    // A saved bundle restores the WebView's history instead of loading the page from the path
    // again.
    if (savedInstanceState != null) {
      mWebView.restoreState(savedInstanceState);
    } else if (StringUtils.isNotEmpty(mContentPath)) {
      String url = AssetsUtils.getAssetUrl(mContentPath);

      mWebView.loadUrl(url);
    }

    // Set on every creation, including recreation after a configuration change.
    LucidPlayer.getInstance().setWelcomeShown(true);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == android.R.id.home) {
      onBackPressed();

      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    // Writes the WebView's state into the same bundle that onCreate later passes to restoreState.
    mWebView.saveState(outState);

    super.onSaveInstanceState(outState);
  }

  /**
   * Without a toolbar the back press is ignored, so this screen does not close on back.
   */
  @Override public void onBackPressed() {
    if (mBackEnabled) {
      super.onBackPressed();
    }
  }

  @SuppressLint("SetJavaScriptEnabled") private void setupWebView() {
    if (LucidPlayerConfig.webViewEnableJavascript()) {
      mWebView.getSettings().setJavaScriptEnabled(true);
    }

    if (LucidPlayerConfig.webViewEnableZoom()) {
      mWebView.getSettings().setSupportZoom(true);
      mWebView.getSettings().setBuiltInZoomControls(true);
      mWebView.getSettings().setDisplayZoomControls(false);
    }

    // Uses a hardware layer only when the config turns it on and the device runs KitKat or later.
    if (LucidPlayerConfig.webViewEnableHwAccel() && android.os.Build.VERSION.SDK_INT >=
        Build.VERSION_CODES.KITKAT) {
      mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }
  }

  private void setupToolbar() {
    setSupportActionBar(mToolbar);

    ActionBar actionBar = getSupportActionBar();

    if (actionBar != null) {
      // The mask limits the change to the show-home flag, which is cleared, and leaves the other
      // display options as they are.
      actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
      actionBar.setTitle(R.string.title_welcome);
    }
  }

  @Override @OnClick(R.id.continue_button) public void onViewClicked(View view) {
    if (R.id.continue_button == view.getId()) {
      Timber.d("continue clicked...");

      finish();
    }
  }
}
