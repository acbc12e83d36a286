/*
 * Shows one bundled HTML content page in a WebView under a toolbar and routes what the page does.
 * The inner web view client serves asset requests from the expansion file when they are stored
 * there. It also passes link clicks to shouldInterceptUrlLoading, where action URLs go to
 * IntroUrlListener and text-path links open the matching entity in EntityActivity. Page start and
 * finish callbacks update the title, the last shown asset path and the analytics screen. Back and
 * Up step through web view history unless the last page lies under the content path. Web view
 * history and the last path are saved and restored across recreation.
 */
package com.belbeza.lucid.mobile.app.views.intro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.analytics.Analytics;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.constants.Extras;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.listener.WebViewPageListener;
import com.belbeza.lucid.mobile.app.listener.WebViewUrlListener;
import com.belbeza.lucid.mobile.app.ui.EntityActivity;
import com.belbeza.lucid.mobile.app.ui.webview.ImageGalleryInterface;
import com.belbeza.lucid.mobile.app.utils.AssetsUtils;
import com.belbeza.lucid.mobile.app.utils.ExpansionUtils;
import com.belbeza.lucid.mobile.app.utils.MediaUtils;
import com.belbeza.lucid.mobile.core.utils.CollectionUtils;
import com.belbeza.lucid.mobile.core.utils.FilenameUtils;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;

import timber.log.Timber;

public class IntroContentActivity extends AppCompatActivity
        implements WebViewPageListener, WebViewUrlListener {

    private final boolean mClearFocus = false;
    private final boolean mBackNavigationEnabled = true;
    private final boolean mDisplayPageTitles = true;

    // extras
    private String mContentPath;

    private boolean mPageLoaded;

    private String mTextPath;
    private String mTitle;
    private String mLastPath;

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.web_view) WebView mWebView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.belbeza.lucid.mobile.R.layout.activity_intro_content);
        // Binding must come before setupActionBar and setupWebView, since both use mToolbar and
        // mWebView.
        ButterKnife.bind(this);

        mContentPath = this.getIntent().getStringExtra(Extras.EXTRAS_CONTENT_PATH);
        // Built from an empty file name, so it is the URL prefix of every text page that
        // shouldInterceptUrlLoading compares links against.
        mTextPath = AssetsUtils.getAssetUrl(MediaUtils.getTextPath(""));
        setupActionBar();
        // The client is installed here, before loadUrl below, so the first page load already goes
        // through the expansion-file lookup and the page callbacks.
        setupWebView();

        mTitle = getIntent().getStringExtra(Extras.EXTRAS_TITLE);
        // With no title extra an empty string is passed, which the setTitle override does not copy
        // to the toolbar, so the page title set later is what shows.
        this.setTitle(StringUtils.isNotBlank(mTitle) ? mTitle : "");

        // On recreation the restored history replaces a fresh load of the content path. Restoring
        // mLastPath keeps the back-navigation check correct before the next page finishes.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
            mLastPath = savedInstanceState.getString("_last_path");
        } else if (StringUtils.isNotEmpty(mContentPath)) {
            // For example, content path "intro/about.html" loads ASSETS_URL_PREFIX followed by
            // "intro/about.html".
            String contentUrl = Constants.ASSETS_URL_PREFIX.concat(mContentPath);
            mWebView.loadUrl(contentUrl);
        }
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        mWebView.saveState(outState);
        // The key must match the one read back in onCreate.
        if (mLastPath != null) outState.putString("_last_path", mLastPath);
        super.onSaveInstanceState(outState);
    }

    @Override public void setTitle(CharSequence title) {
        Timber.d("setTitle: %s", title);
        super.setTitle(title);
        // Blank titles leave the toolbar showing the previous title instead of clearing it.
        if (StringUtils.isNotBlank(title)) mToolbar.setTitle(title);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        Timber.d("onOptionsItemSelected, itemId: " + itemId);
        if (itemId == android.R.id.home) {
            // Up finishes the activity whenever doBackNavigation did not step back inside the web
            // view.
            if (!doBackNavigation(true)) this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onBackPressed() {
        // Back is consumed only when the web view went back a page; otherwise the default handling
        // runs.
        if (doBackNavigation(false)) return;
        super.onBackPressed();
    }

    /**
     * Returns true when the URL was handled here and the web view must not load it. A text-path
     * link with no matching entity returns false and is left to the caller.
     */
    @Override public boolean shouldInterceptUrlLoading(WebView view, String url) {
        Timber.d("shouldInterceptUrlLoading: %s", url);
        if (url.startsWith(Constants.ACTION_URL_PREFIX)) return IntroUrlListener.handleActionUrl(this, url);
        if (url.startsWith(mTextPath)) {
            // For example, a URL equal to mTextPath plus "Owl.HTML" gives the lookup path
            // "owl.html", since the path is lower-cased first.
            String factsheetPath = url.substring(mTextPath.length()).toLowerCase();
            int entityId = getEntityIdwithFactsheetPath(factsheetPath);
            if (entityId != -1) {
                Intent intent = new Intent(this, EntityActivity.class);
                intent.putExtra(Extras.EXTRAS_ITEM_ID, entityId);
                startActivity(intent);
                return true;
            }
        }
        return false;
    }

    @Override public void onPageLoadFinished(WebView view, String url) {
        Timber.d("onPageFinished: %s", url);
        mPageLoaded = true;
        // The asset path of the finished page feeds both doBackNavigation and the analytics screen
        // name "/content/<path>".
        mLastPath = AssetsUtils.getAssetPathFromUrl(url);
        Timber.d("lastPath: %s", mLastPath);
        setTitle(view.getTitle());
        if (Analytics.enabled()) {
            String screenName = String.format("/content/%s", mLastPath);
            LucidPlayer.getInstance().getAnalytics().setCurrentScreen(this, screenName);
        }
    }

    @Override public void onPageLoadStarted(WebView view, String url, Bitmap favicon) {
        Timber.d("onPageLoadStarted: %s", url);
        // Empty titles are skipped so the toolbar keeps its current title while the page starts.
        if (StringUtils.isNotEmpty(view.getTitle())) setTitle(view.getTitle());
    }

    /**
     * Returns true only when the web view stepped back. A false result makes onBackPressed fall
     * through to the default and Up finish the activity.
     */
    private boolean doBackNavigation(boolean isHome) {
        // Pages under the content path are not navigated back within the webview.
        if (mLastPath != null && mLastPath.startsWith(mContentPath)) return false;
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public class IntWebViewClient extends WebViewClient {

        /**
         * Runs for each resource the page requests. Asset URLs whose path is in the expansion file
         * are answered with its stream and a MIME type from the extension. Any other URL, or an
         * IOException while opening, falls back to the default, which lets the web view load the
         * resource itself.
         */
        @Override public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Timber.d("shouldInterceptRequest: %s", url);
            if (AssetsUtils.isAssetUrl(url)) {
                String assetPath = AssetsUtils.getAssetPathFromUrl(url);
                Timber.d("path: %s", assetPath);
                if (ExpansionUtils.isAssetInExpansionFile(assetPath)) {
                    try {
                        InputStream is = ExpansionUtils.getExpansionInputStream(assetPath);
                        // The MIME type is null when the extension is unknown, and the encoding is
                        // left null.
                        return new WebResourceResponse(getMimeType(assetPath), null, is);
                    } catch (IOException e) {
                        // exception opening input stream to expansion file
                    }
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Timber.d("shouldOverrideUrlLoading: %s", url);
            // Links handled by the activity are never loaded. Of the rest, only non-asset URLs can
            // leave the web view.
            if (shouldInterceptUrlLoading(view, url)) return true;
            // Without the config flag, external links take the default handling instead of the
            // system viewer.
            if (isExternalUrl(url) && LucidPlayerConfig.webViewExternalUrlsSystemViewer()) {
                // open external links with the system viewer
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override public void onPageFinished(WebView view, String url) {
            IntroContentActivity.this.onPageLoadFinished(view, url);
        }

        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            IntroContentActivity.this.onPageLoadStarted(view, url, favicon);
        }

        private boolean isExternalUrl(String url) {
            return !AssetsUtils.isAssetUrl(url);
        }

        /**
         * The extension of the path decides the type; for example "img/map.png" gives "png" and
         * then "image/png".
         */
        private String getMimeType(String url) {
            String mimeType = null;
            String extension = FilenameUtils.getExtension(url);
            if (extension != null) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                mimeType = mime.getMimeTypeFromExtension(extension);
            }
            return mimeType;
        }
    }

    /**
     * Gives the first entity id stored for the factsheet path. It gives -1 when there is none or
     * the query throws an SQLException, and with several matches it logs a warning and uses the
     * first.
     */
    private int getEntityIdwithFactsheetPath(String factsheetPath) {
        int entityId = -1;
        try {
            DatabaseHelper helper = getHelper();
            List<Integer> entityIds = helper.getEntityDao().getEntityIdsByFactSheetPath(factsheetPath);
            if (CollectionUtils.isNotEmpty(entityIds)) {
                entityId = entityIds.get(0);
                if (entityIds.size() > 1) {
                    Timber.w("multiple entityIds with factsheet path: %s ", factsheetPath);
                }
            }
        } catch (SQLException ex) {
            // exceptions safely ignored
        }
        return entityId;
    }

    private DatabaseHelper getHelper() {
        return LucidPlayer.getInstance().getDatabaseHelper();
    }

    private void setupActionBar() {
        this.setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }
    }

    /**
     * JavaScript and zoom depend on the player config. With zoom on, pinch zoom works and the
     * on-screen zoom buttons stay hidden.
     */
    private void setupWebView() {
        mWebView.setBackgroundColor(ContextCompat.getColor(IntroContentActivity.this,
                R.color.webview_background_color));
        if (LucidPlayerConfig.webViewEnableJavascript()) {
            mWebView.getSettings().setJavaScriptEnabled(true);
        }
        if (LucidPlayerConfig.webViewEnableZoom()) {
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setDisplayZoomControls(false);
        }
        mWebView.setWebViewClient(new IntWebViewClient());
        // Page scripts reach the ImageGalleryInterface as the global "gallery", which needs
        // JavaScript to be enabled above.
        mWebView.addJavascriptInterface(new ImageGalleryInterface(this), "gallery");
    }

}
