/*
 * Shows one entity, looked up by the id passed in its arguments. Once the host activity exists, it
 * reads the entity through the database helper and fills up to four sections, each shown or hidden
 * by LucidPlayerConfig flags and the entity's own data: an image gallery child fragment, a title
 * block, a fact sheet loaded into a WebView, and a discarded notice. The WebView's client routes
 * link clicks: non-asset URLs may go to the system viewer, while asset links under the fact sheet
 * prefix are resolved to another entity and opened in a new EntityActivity. After each page load,
 * a search query from the arguments, if present, is highlighted by script. Clicks on the
 * why-discarded button go to the host when it implements ViewClickListener.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.analytics.Analytics;
import com.belbeza.lucid.mobile.app.constants.Extras;
import com.belbeza.lucid.mobile.app.helpers.FragmentHelper;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.listener.WebViewPageListener;
import com.belbeza.lucid.mobile.app.listener.WebViewUrlListener;
import com.belbeza.lucid.mobile.app.ui.tools.LucidFragment;
import com.belbeza.lucid.mobile.app.utils.AssetsUtils;
import com.belbeza.lucid.mobile.app.utils.MediaUtils;
import com.belbeza.lucid.mobile.app.utils.NameUtils;
import com.belbeza.lucid.mobile.app.utils.SpannableUtils;
import com.belbeza.lucid.mobile.app.views.images.GalleryUtils;
import com.belbeza.lucid.mobile.app.views.images.grid.ImageGridFragment;
import com.belbeza.lucid.mobile.app.views.images.model.GalleryImage;
import com.belbeza.lucid.mobile.app.views.images.pager.ImagePagerFragment;
import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.model.EntityImage;
import com.belbeza.lucid.mobile.core.utils.CollectionUtils;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import org.json.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Fragment showing an entity's image gallery, title, fact sheet and discarded message.
 */
public class EntityFragment extends LucidFragment implements ViewClickListener, WebViewPageListener, WebViewUrlListener {

    @BindView(R.id.gallery_container) ViewGroup mGalleryContainer;
    @BindView(R.id.title_layout) ViewGroup mTitleLayout;
    @BindView(R.id.name) TextView mName;
    @BindView(R.id.other_name) TextView mOtherName;
    @BindView(R.id.web_view_layout) ViewGroup mWebViewLayout;
    @BindView(R.id.web_view) WebView mWebView;
    @BindView(R.id.discarded_layout) ViewGroup mDiscardedLayout;
    /**
     * Set only if the context being attached implements ViewClickListener; otherwise it stays null
     * and onViewClicked drops the click.
     */
    private ViewClickListener mViewClickListener;

    /**
     * -1 means no usable id. It is the default when the arguments lack the id, and it is also what
     * getEntityIdwithFactsheetPath returns when nothing matches.
     */
    private int mEntityId = -1;

    /**
     * The id travels in the arguments bundle, not a constructor, so a fragment rebuilt by the
     * framework still gets it back in onCreate.
     */
    public static EntityFragment newInstance(int entityId) {
        Bundle args = new Bundle();
        args.putInt(Extras.EXTRAS_ITEM_ID, entityId);
        EntityFragment fragment = new EntityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ViewClickListener) {
            mViewClickListener = (ViewClickListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments and a missing key both give -1.
        mEntityId = (getArguments() != null) ? getArguments().getInt(Extras.EXTRAS_ITEM_ID, -1) : -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.entity_fragment, container, false);
        ButterKnife.bind(this, view);

        // Runs right after binding so that mWebView exists and its link-handling client is
        // installed before onActivityCreated loads the fact sheet.
        setupWebView();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Timber.d("onActivityCreated...");

        try {
            // Every section below reads this entity. A SQLException here skips them all and leaves
            // the views as the layout inflated them.
            Entity entity = getEntity(mEntityId);
            Timber.d("entity: %s", entity);

            // setup image gallery...
            if (LucidPlayerConfig.entityImageGallery() && entity.getHasImages()) {
                Fragment galleryFragment;
                if (LucidPlayerConfig.imageGrid()) {
                    galleryFragment = ImageGridFragment.newInstance(getImages(mEntityId));
                } else {
                    // The pager gets only the entity id, while the grid gets a list already
                    // converted by getImages.
                    galleryFragment = ImagePagerFragment.newInstance((byte) 3, mEntityId);
                }
                // It goes into the child fragment manager, so the gallery's lifecycle follows this
                // fragment, and after recreation that manager restores the gallery itself.
                if (savedInstanceState == null) {
                    FragmentHelper.addFragment(getChildFragmentManager(), galleryFragment, mGalleryContainer.getId());
                }
                mGalleryContainer.setVisibility(View.VISIBLE);
            } else {
                mGalleryContainer.setVisibility(View.GONE);
            }

            // set title...
            if (LucidPlayerConfig.entityShowTitle()) {
                if (LucidPlayerConfig.italiciseNames()) {
                    mName.setText(SpannableUtils.getItalicisedName(entity.getName()));
                } else {
                    mName.setText(entity.getName());
                }
                // A null or blank other name hides its row rather than showing an empty line.
                if (StringUtils.isNotBlank(entity.getOtherName())) {
                    if (LucidPlayerConfig.italiciseOtherNames()) {
                        mOtherName.setText(SpannableUtils.getItalicisedName(entity.getOtherName()));
                    } else {
                        mOtherName.setText(entity.getOtherName());
                    }
                    mOtherName.setVisibility(View.VISIBLE);
                } else {
                    mOtherName.setVisibility(View.GONE);
                }
                mTitleLayout.setVisibility(View.VISIBLE);
            } else {
                mTitleLayout.setVisibility(View.GONE);
            }

            // load web content / fact sheet...
            if (entity.getHasFactSheet()) {
                // The entity's fact sheet path becomes a text path and then an asset URL.
                // shouldInterceptUrlLoading builds the same prefix from an empty path so it can
                // match links against it.
                String assetPath = MediaUtils.getTextPath(entity.getFactSheetPath());
                String assetUrl = AssetsUtils.getAssetUrl(assetPath);
                mWebView.loadUrl(assetUrl);
                mWebViewLayout.setVisibility(View.VISIBLE);
            } else {
                mWebViewLayout.setVisibility(View.GONE);
            }

            // set discarded message...
            if (isDiscarded(entity.getId()) && LucidPlayerConfig.showDiscardedMessage()) {
                Button button = (Button) mDiscardedLayout.findViewById(R.id.button_why_discarded);
                // The entity id rides on the button's tag so that whichever listener receives the
                // click can tell which entity it concerns.
                button.setTag(R.id.item_id, mEntityId);
                button.setVisibility(View.VISIBLE);
                mDiscardedLayout.setVisibility(View.VISIBLE);
            } else {
                mDiscardedLayout.setVisibility(View.GONE);
            }

        } catch (SQLException e) {
            Timber.e(e, "exception: %s", e.getMessage());
        }
    }

    /**
     * Reached through the binding class's click listener; the view passed on still carries the
     * item_id tag set in onActivityCreated.
     */
    @Override
    @OnClick(R.id.button_why_discarded)
    public void onViewClicked(View view) {
        Timber.d("onViewClicked...");
        if (mViewClickListener != null) {
            mViewClickListener.onViewClicked(view);
        }
    }

    public int getEntityId() {
        return mEntityId;
    }

    /* private methods */

    private Entity getEntity(int entityId) throws SQLException {
        return getHelper().getEntityDao().queryForId(entityId);
    }

    private List<GalleryImage> getImages(int entityId) {
        List<GalleryImage> images = new ArrayList<>();
        try {
            // On SQLException the returned list holds whatever was converted before the failure,
            // possibly nothing, but it is never null.
            List<EntityImage> entityImages = getHelper().getEntityImageDao().getImagesForEntity(entityId);
            for (EntityImage entityImage : entityImages) {
                GalleryImage galleryImage = GalleryUtils.convertImage(entityImage);
                images.add(galleryImage);
            }
        } catch (SQLException e) {
            Timber.e(e, "Exception: %s", e.getMessage());
        }
        return images;
    }

    private static boolean isDiscarded(int entityId) {
        return getPlayerKey().isEntityDiscarded(entityId);
    }

    /**
     * Returns the first matching id, with a warning when several entities share the path, and -1
     * when none match or the query fails.
     */
    private int getEntityIdwithFactsheetPath(String factsheetPath) {
        try {
            List<Integer> entityIds = getHelper().getEntityDao().getEntityIdsByFactSheetPath(factsheetPath);
            if (CollectionUtils.isNotEmpty(entityIds)) {
                if (entityIds.size() > 1) {
                    Timber.w("multiple entityIds with factsheet path: %s", factsheetPath);
                }
                return entityIds.get(0);
            }
        } catch (SQLException ignored) {}
        return -1;
    }

    private boolean isExternalUrl(String url) {
        return !AssetsUtils.isAssetUrl(url);
    }

    /* WebViewUrlListener methods */

    @Override
    public boolean shouldInterceptUrlLoading(WebView view, String url) {
        Timber.d("shouldInterceptUrlLoading, url: %s", url);

        // The asset URL prefix that getTextPath and getAssetUrl yield for an empty path. A link
        // equal to this prefix followed by x.html is treated as the fact sheet path x.html.
        String factsheetUrl = AssetsUtils.getAssetUrl(MediaUtils.getTextPath(""));

        if (url.startsWith(factsheetUrl)) {
            String factsheetPath = url.substring(factsheetUrl.length());
            int entityId = getEntityIdwithFactsheetPath(factsheetPath);
            if (entityId == -1) {
                Timber.w("entity with factsheet path not found: %s", factsheetPath);
            } else if (entityId == mEntityId) {
                Timber.w("linked entity matches current entity, abort...");
            } else {
                openEntity(entityId);
            }

            // Any URL under the prefix is consumed here, even when no entity is found or it is the
            // current one, so the WebView never navigates to it by itself.
            return true;
        }

        return false; // url not intercepted...
    }

    /* WebViewPageListener methods */

    @Override
    public void onPageLoadFinished(WebView webView, String url) {
        Timber.d("onPageFinished: %s", url);
        // Runs only when the arguments carry a search query. The script calls mark on the .content
        // element, splitting the query into words and matching each one exactly.
        if (getArguments().containsKey(Extras.EXTRAS_SEARCH_QUERY)) {
            // quote the query as a JavaScript string literal
            String query = JSONObject.quote(getArguments().getString(Extras.EXTRAS_SEARCH_QUERY));
            String js = "$('.content').mark(" + query + ", "
                    + "{ 'separateWordSearch': true, 'accuracy': 'exactly' });";
            mWebView.evaluateJavascript(js, null);
        }
    }

    @Override
    public void onPageLoadStarted(WebView webView, String url, Bitmap favicon) {
        Timber.d("onPageLoadStarted: %s", url);
    }

    /* internal classes */

    private class IntWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Timber.d("shouldOverrideUrlLoading, url: %s", url);

            // Any URL that is not an asset URL counts as external.
            if (isExternalUrl(url)) {
                // load external urls in system viewer...
                if (LucidPlayerConfig.webViewExternalUrlsSystemViewer()) {
                    // With this config flag off, external links fall through to the default
                    // handling at the end.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true; // do not load url in our own webview
                }
            } else {
                // loading factsheet
                if (EntityFragment.this.shouldInterceptUrlLoading(view, url)) {
                    return true;
                }
            }

            // Reached for external URLs when the system viewer is off, and for asset URLs outside
            // the fact sheet prefix.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            EntityFragment.this.onPageLoadFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            EntityFragment.this.onPageLoadStarted(webView, url, favicon);
        }
    }

    /**
     * Open an entity
     *
     * @param entityId a specific entity id
     */
    private void openEntity(int entityId) {
        Timber.d("openEntity, entityId: %d", entityId);
        // Each linked entity opens in its own EntityActivity rather than reusing this fragment.
        Intent intent = new Intent(getActivity(), EntityActivity.class);
        intent.putExtra(Extras.EXTRAS_ITEM_ID, entityId);
        startActivity(intent);
        if (Analytics.enabled()) {
            Bundle bundle = new Bundle();
            bundle.putInt("item_id", entityId);
            // The item name is logged only for positive ids.
            if (entityId > 0) {
                bundle.putString("item_name", NameUtils.getEntityName(entityId));
            }
            LucidPlayer.getInstance().getAnalytics().logEvent("view_entity", bundle);
        }
    }

    /**
     * Setup & configure webview.
     */
    private void setupWebView() {
        mWebView.setHorizontalScrollBarEnabled(false);
        // JavaScript stays at the WebView default unless the config enables it; the highlighting
        // in onPageLoadFinished runs script in the page.
        if (LucidPlayerConfig.webViewEnableJavascript()) {
            mWebView.getSettings().setJavaScriptEnabled(true);
        }
        // Installing this client is what sends link clicks and page start and finish events to the
        // handlers above.
        mWebView.setWebViewClient(new IntWebViewClient());
    }

}
