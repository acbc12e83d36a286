/*
 * Shows one entity's detail screen: onCreate reads the entity id from the intent and adds either a
 * WebViewFragment for the factsheet HTML, when the config enables it and a path exists, or an
 * EntityFragment. The title comes from the intent or falls back to the entity name or a resource
 * string. Back and Up both offer the press to the contained fragment first through
 * doBackNavigation. Asset links clicked in the web view are intercepted: a link to another
 * factsheet opens a new EntityActivity, and any other valid asset opens in ContentActivity. The
 * report and share menu items send implicit intents using configured action names.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.analytics.Analytics;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.listener.BackButtonPressedListener;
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
import com.belbeza.lucid.mobile.core.utils.L;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.sql.SQLException;
import java.util.List;

import timber.log.Timber;

/**
 * Implementing Constants lets EXTRAS_* and ASSETS_URL_PREFIX be used unqualified.
 */
public class EntityActivity extends LucidActivity
        implements Constants, ViewClickListener, WebViewUrlListener {

    private final String LOG_TAG = EntityActivity.class.getSimpleName();

    /**
     * Set to -1 when the intent carries no item id.
     */
    private int mEntityId;

    private String mTitle;

    private String mTextPath;

    /**
     * Nothing in this class changes it, so doBackNavigation always asks the fragment.
     */
    private boolean mBackNavigationEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entity);

        // base path of the text content
        mTextPath = MediaUtils.getTextPath("");

        mEntityId = getIntent().getIntExtra(EXTRAS_ITEM_ID, -1);
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment;
            String contentPath = getContentPath(mEntityId);
            // getContentPath returns null when the entity has no factsheet or the query fails,
            // which falls back to EntityFragment.
            if (LucidPlayerConfig.entityWebview() && StringUtils.isNotEmpty(contentPath)) {
                // open webview pointing to content html file...
                fragment = WebViewFragment.newInstance(contentPath);
            } else {
                // open entity fragment...
                fragment = EntityFragment.newInstance(mEntityId);
                if (getIntent().hasExtra(EXTRAS_SEARCH_QUERY)) {
                    String searchQuery = getIntent().getStringExtra(EXTRAS_SEARCH_QUERY);
                    // The search query goes into the arguments bundle created by newInstance, so
                    // the fragment can read it next to the entity id.
                    fragment.getArguments().putString(EXTRAS_SEARCH_QUERY, searchQuery);
                }
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // An empty or missing title becomes the entity's display name or a resource string,
        // depending on the config.
        mTitle = getIntent().getExtras().getString(EXTRAS_TITLE);
        if (StringUtils.isEmpty(mTitle)) {
            if (LucidPlayerConfig.entityNameAsTitle()) {
                mTitle = NameUtils.getEntityDisplayName(mEntityId);
            } else {
                mTitle = ResourceUtils.getString("title_entity");
            }
        }
        actionBar.setTitle(mTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared first, then the base menu is inflated, followed by the reporting and
        // share menus when each is enabled.
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.entity_menu, menu);
        if (LucidPlayer.getInstance().isReportingEnabled() && LucidPlayerConfig.reportingMenuEnabled()) {
            inflater.inflate(R.menu.entity_menu_reporting, menu);
        }
        if (LucidPlayer.getInstance().isShareFactsheetEnabled()) {
            inflater.inflate(R.menu.share_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Report and share count as handled even when their feature is disabled, so super never
        // sees them. Up finishes the activity only if the fragment did not handle it.
        boolean handled = false;
        int itemId = item.getItemId();
        L.d(LOG_TAG, "onOptionsItemSelected, itemId: " + itemId);
        if (itemId == R.id.submit_report) {
            if (LucidPlayer.getInstance().isReportingEnabled()) {
                doSubmitReport();
            }
            handled = true;
        } else if (itemId == R.id.share_factsheet) {
            if (LucidPlayer.getInstance().isShareFactsheetEnabled()) {
                doShareFactsheet();
            }
            handled = true;
        } else if (itemId == android.R.id.home) {
            if (!doBackNavigation()) {
                // only finish this activity if back navigation not handled by fragment...
                finish();
            }
            handled = true;
        }
        if (handled) {
            return handled;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance; the default back behaviour runs only if it declines.
        boolean handled = doBackNavigation();
        if (handled) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Analytics.enabled()) {
            // For example, entity 42 is reported as screen "/entity/42".
            String screenName = String.format("/entity/%s", Integer.toString(mEntityId));
            LucidPlayer.getInstance().getAnalytics().setCurrentScreen(this, screenName);
        }
    }

    @Override
    public void onViewClicked(View view) {
        Timber.d("onViewClicked...");
        if (view.getId() == R.id.button_why_discarded) {
            // The discard id is read from the clicked view's tag, and the explanation opens as a
            // bottom sheet dialog.
            int discardId = ViewUtils.getIntegerFromTag(view, R.id.item_id);
            Bundle args = new Bundle();
            args.putInt(EXTRAS_ITEM_ID, discardId);
            WhyDiscardedFragment whyDiscardedFragment = new WhyDiscardedFragment();
            whyDiscardedFragment.setArguments(args);
            whyDiscardedFragment.show(getSupportFragmentManager(), "bottom_sheet");
        }
    }

    @Override
    public boolean shouldInterceptUrlLoading(WebView webView, String url) {
        /*
         * return true if should stop url from loading in webview
         */
        Timber.d("shouldInterceptUrlLoading: %s", url);
        // For example, ASSETS_URL_PREFIX + mTextPath + "page.html" looks up "page.html" among the
        // factsheet paths. A match opens that entity in a new EntityActivity. Any other asset URL
        // opens in ContentActivity if the path is valid, or is only logged if it is not. Both
        // cases return true, so the web view never loads an asset URL itself; other URLs return
        // false and load normally.
        if (url.startsWith(ASSETS_URL_PREFIX)) {
            String assetPath = url.substring(ASSETS_URL_PREFIX.length());
            if (assetPath.startsWith(mTextPath)) {
                String localFileName = assetPath.substring(mTextPath.length());
                int entityId = getEntityIdwithContentPath(localFileName);
                if (entityId != -1) {
                    Intent intent = new Intent(this, EntityActivity.class);
                    intent.putExtra(EXTRAS_ITEM_ID, entityId);
                    startActivity(intent);
                    return true;
                }
            }

            if (!AssetsUtils.isAssetPathValid(assetPath)) {
                L.w(LOG_TAG, "invalid contentPath or does not exist: " + assetPath);
            } else {
                Intent intent = new Intent(this, ContentActivity.class);
                intent.putExtra(EXTRAS_CONTENT_PATH, assetPath);
                intent.putExtra(EXTRAS_BACK_NAVIGATION, true);
                intent.putExtra(EXTRAS_TITLE, "");
                startActivity(intent);
            }
            return true;
        }
        return false;
    }

    private boolean doBackNavigation() {
        /*
         * let the current fragment handle back navigation first
         */
        if (mBackNavigationEnabled) {
            // Only the fragment in fragment_container is asked. If it does not implement the
            // listener, or declines, the result is false.
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (f instanceof BackButtonPressedListener) {
                BackButtonPressedListener buttonPressedListener = (BackButtonPressedListener) f;
                boolean handled = buttonPressedListener.onBackButtonPressed();
                if (handled) {
                    /*
                     * fragment handled backbutton
                     */
                    return true;
                }
            }
        }
        return false;
    }

    private String getContentPath(int entityId) {
        // returns content path or null if does not exist...
        String contentPath = null;
        try {
            Entity entity = getHelper().getEntityDao()
                    .getEntity(entityId);
            // The factsheet path is turned into a full text path with MediaUtils. A query failure
            // is logged and leaves the result null.
            if (entity.getHasFactSheet()) {
                contentPath = MediaUtils.getTextPath(entity.getFactSheetPath());
            }
        } catch (SQLException e) {
            L.e(LOG_TAG, "Exception: " + e.getMessage(), e);
        }
        return contentPath;
    }

    private int getEntityIdwithContentPath(String contentPath) {
        /*
         * will return for first entityId found with the contentPath...
         */
        int entityId = -1;
        try {
            List<Integer> entityIds = getHelper().getEntityDao()
                    .getEntityIdsByFactSheetPath(contentPath);
            // When several entities share the path, a warning is logged and the first id is used.
            // No match or a failed query gives -1.
            if (CollectionUtils.isNotEmpty(entityIds)) {
                if (entityIds.size() > 1) {
                    Timber.w("multiple entityIds with factsheet path: %s ", contentPath);
                }
                entityId = entityIds.get(0);
            }
        } catch (SQLException e) {
            L.e(LOG_TAG, "Exception: " + e.getMessage(), e);
        }
        return entityId;
    }

    private void doSubmitReport() {
        L.d(LOG_TAG, "doSubmitReport...");
        String actionName = LucidPlayerConfig.reportingActionName();
        Intent intent = new Intent();
        intent.setAction(actionName);

        // The report intent carries this entity's id and item type 3.
        intent.putExtra(EXTRAS_ITEM_ID, mEntityId);
        intent.putExtra(EXTRAS_ITEM_TYPE, (byte) 3);

        startActivity(intent);
    }

    private void doShareFactsheet() {
        L.d(LOG_TAG, "doShareFactsheet...");
        String actionName = LucidPlayerConfig.shareFactsheetActionName();
        Intent intent = new Intent();
        intent.setAction(actionName);
        // Same extras as the report intent, sent under the share action name instead.
        intent.putExtra(EXTRAS_ITEM_ID, mEntityId);
        intent.putExtra(EXTRAS_ITEM_TYPE, (byte) 3);

        startActivity(intent);
    }
}
