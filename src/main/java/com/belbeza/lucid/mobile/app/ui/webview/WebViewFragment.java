/*
 * Shows bundled HTML content in a WebView and routes its navigation. newInstance puts the content
 * path in the argument bundle, onCreate reads it, and onActivityCreated configures the WebView
 * from LucidPlayerConfig switches. It then either restores saved state or loads that path.
 * IntWebViewClient serves assets held in the expansion file and lets the hosting activity claim
 * URLs and page events through listener interfaces. It can also send non-asset URLs to a system
 * viewer. The back button steps back through WebView history before the host handles it.
 */
package com.belbeza.lucid.mobile.app.ui.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.listener.BackButtonPressedListener;
import com.belbeza.lucid.mobile.app.listener.WebViewPageListener;
import com.belbeza.lucid.mobile.app.listener.WebViewUrlListener;
import com.belbeza.lucid.mobile.app.utils.AssetsUtils;
import com.belbeza.lucid.mobile.app.utils.ExpansionUtils;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

public class WebViewFragment extends Fragment implements Constants, BackButtonPressedListener {

    private WebView mWebView;

    private String mContentPath;

    /**
     * Needed so the framework can re-create the fragment; the content path then comes back from
     * the saved arguments.
     */
    public WebViewFragment() {}

    /**
     * Storing the path in the arguments rather than a field keeps it across fragment re-creation.
     */
    public static WebViewFragment newInstance(String contentPath) {

        Bundle args = new Bundle();
        args.putString(EXTRAS_CONTENT_PATH, contentPath);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without arguments, mContentPath stays null and onActivityCreated loads nothing.
        if(getArguments() != null) {

            mContentPath = getArguments().getString(EXTRAS_CONTENT_PATH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.webview_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // getView returns the layout inflated in onCreateView, which has already run by this
        // callback.
        mWebView = (WebView) getView().findViewById(R.id.web_view);

        // Every later step uses mWebView, so a layout without R.id.web_view fails here instead of
        // later with a null dereference.
        if(mWebView == null) {

            Timber.e("fatal, webview not found in layout");

            throw new IllegalStateException();
        }

        // Set the background color
        int backgroundColor = ContextCompat.getColor(getActivity(), R.color.webview_background_color);
        mWebView.setBackgroundColor(backgroundColor);

        // Enable javascript?
        if(LucidPlayerConfig.webViewEnableJavascript()) {

            // JavaScript must be on for page script to reach the "gallery" interface added below.
            mWebView.getSettings().setJavaScriptEnabled(true);
        }

        // Enable zoom?
        if(LucidPlayerConfig.webViewEnableZoom()) {

            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setBuiltInZoomControls(true);
            // Pinch zoom stays available while the on-screen zoom buttons are hidden.
            mWebView.getSettings().setDisplayZoomControls(false);
        }

        // Set the web view client
        mWebView.setWebViewClient(new IntWebViewClient());

        // Add the JS image gallery interface
        mWebView.addJavascriptInterface(new ImageGalleryInterface(getActivity()), "gallery");

        // Enable hardware acceleration?
        if(LucidPlayerConfig.webViewEnableHwAccel() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // A hardware layer is requested only from KitKat upward, and only when the config
            // allows it.
            mWebView.setLayerType(android.view.View.LAYER_TYPE_HARDWARE, null);
        }

        // Restore the WebView's state?
        if(savedInstanceState != null) {

            // Restored history replaces the initial load, so the user stays on the page they had
            // open rather than returning to the start page.
            mWebView.restoreState(savedInstanceState);
        }
        // Load the HTML
        else {

            if(StringUtils.isNotEmpty(mContentPath)) {

                // The load URL is the assets prefix followed by the relative content path.
                String uri = ASSETS_URL_PREFIX + mContentPath;
                mWebView.loadUrl(uri);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Saving the WebView state here is what lets onActivityCreated restore its history later.
        mWebView.saveState(outState);
    }

    @Override
    public boolean onBackButtonPressed() {

        // Returns true when the press was used to go back a page, and false so the caller handles
        // it otherwise. mWebView can still be null before onActivityCreated runs.
        if(mWebView != null && mWebView.canGoBack()) {

            mWebView.goBack();
            return true;
        }
        return false;
    }

    public WebView getWebView() {

        return mWebView;
    }

    /**
     * Any URL that is not an asset URL counts as external, whatever its scheme.
     */
    private boolean isExternalUrl(String url) {

        return !AssetsUtils.isAssetUrl(url);
    }

    /**
     * Non-static inner class, because it relies on the fragment's getActivity and startActivity.
     */
    public class IntWebViewClient extends WebViewClient {

        /** Get the mime type from a url */
        private String getMimeType(String url) {

            // Returns null when the URL has no extension or the extension maps to no known type.
            String mimeType = null;
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            if (extension != null) {

                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            return mimeType;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            Timber.d("shouldInterceptRequest, url: %s", url);

            // Is it an asset URL?
            if (AssetsUtils.isAssetUrl(url)) {

                String assetPath = AssetsUtils.getAssetPathFromUrl(url);

                // Only assets stored in the expansion file are served from here; any other asset
                // URL falls through to the default loading. The response has no encoding set and
                // its MIME type is guessed from the file extension.
                if(ExpansionUtils.isAssetInExpansionFile(assetPath)) {

                    try {

                        InputStream inputStream = ExpansionUtils.getExpansionInputStream(assetPath);

                        // Return the asset to the WebView
                        return new WebResourceResponse(getMimeType(assetPath), null, inputStream);

                    } catch (IOException e) {
                        // When the stream cannot be opened, the request falls through to the
                        // default loading.
                        Timber.e(e, "Exception: %s", e.getMessage());
                    }
                }
            }

            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Timber.d("shouldOverrideUrlLoading, url: %s", url);

            // The host activity gets the first choice, and returning true there stops all further
            // handling of the URL.
            if(getActivity() instanceof WebViewUrlListener) {

                if(((WebViewUrlListener) getActivity()).shouldInterceptUrlLoading(view, url)) {

                    return true;
                }
            }

            // External URLs go to another app only when the config allows it. The URL counts as
            // handled even when no app can open it, so the WebView does not load it either.
            if(isExternalUrl(url) && LucidPlayerConfig.webViewExternalUrlsSystemViewer()) {

                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(viewIntent);
                } catch (ActivityNotFoundException e) {
                    Timber.w(e, "no activity to view url: %s", url);
                }
                return true;
            }

            // Otherwise the default behaviour loads the URL inside this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Page events reach the activity only when it implements WebViewPageListener.
            if(getActivity() instanceof WebViewPageListener) {

                ((WebViewPageListener) getActivity()).onPageLoadFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            if(getActivity() instanceof WebViewPageListener) {

                ((WebViewPageListener) getActivity()).onPageLoadStarted(view, url, favicon);
            }
        }
    }
}
