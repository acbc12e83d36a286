/*
 * Hosts the main screen: a three-page pager (selections, available features, remaining entities)
 * kept in step with a bottom navigation bar, and a navigation drawer whose view rows show live
 * counts and whose action rows start other screens or tasks. Extras read from the start intent in
 * onCreate can initialise the key, show welcome or warning content and flag a restart, which
 * onResume then carries out through RestartKeyTask and onRestartKey. App events received while
 * resumed reset the find-best cycle, show snackbar status messages and refresh the drawer and
 * title. Dialog and activity results come back through onDialogResult and onActivityResult, keyed
 * by request codes. Find-best state (mBestList, mBestPos, mInFindBest) is shared by the drawer,
 * toolbar and event paths, and resetBest clears it whenever selections or the key change.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.actions.AboutAction;
import com.belbeza.lucid.mobile.app.actions.DownloadsAction;
import com.belbeza.lucid.mobile.app.actions.GlossaryAction;
import com.belbeza.lucid.mobile.app.actions.HowToAction;
import com.belbeza.lucid.mobile.app.actions.SettingsAction;
import com.belbeza.lucid.mobile.app.actions.SubsetsAction;
import com.belbeza.lucid.mobile.app.actions.TermsAction;
import com.belbeza.lucid.mobile.app.analytics.Analytics;
import com.belbeza.lucid.mobile.app.config.Prefs;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.helpers.SnackbarHelper;
import com.belbeza.lucid.mobile.app.listener.BackButtonPressedListener;
import com.belbeza.lucid.mobile.app.listener.DialogListener;
import com.belbeza.lucid.mobile.app.listener.ItemClickListener;
import com.belbeza.lucid.mobile.app.listener.TaskListener;
import com.belbeza.lucid.mobile.app.tasks.FindBestTask;
import com.belbeza.lucid.mobile.app.tasks.RestartKeyTask;
import com.belbeza.lucid.mobile.app.ui.dialogs.ConfirmDialog;
import com.belbeza.lucid.mobile.app.ui.dialogs.DialogConstants;
import com.belbeza.lucid.mobile.app.ui.dialogs.ErrorDialog;
import com.belbeza.lucid.mobile.app.ui.dialogs.WarningDialog;
import com.belbeza.lucid.mobile.app.ui.drawer.ActionDrawerItem;
import com.belbeza.lucid.mobile.app.ui.drawer.DividerDrawerItem;
import com.belbeza.lucid.mobile.app.ui.drawer.DrawerItem;
import com.belbeza.lucid.mobile.app.ui.drawer.DrawerItemType;
import com.belbeza.lucid.mobile.app.ui.drawer.DrawerListAdapter;
import com.belbeza.lucid.mobile.app.ui.drawer.HeaderDrawerItem;
import com.belbeza.lucid.mobile.app.ui.drawer.ViewDrawerItem;
import com.belbeza.lucid.mobile.app.ui.tools.LucidActivity;
import com.belbeza.lucid.mobile.app.ui.widget.LockableViewPager;
import com.belbeza.lucid.mobile.app.utils.ItemUtils;
import com.belbeza.lucid.mobile.app.utils.NameUtils;
import com.belbeza.lucid.mobile.app.utils.ResourceUtils;
import com.belbeza.lucid.mobile.app.views.entities.discarded.DiscardedActivity;
import com.belbeza.lucid.mobile.app.views.entities.remaining.RemainingFragment;
import com.belbeza.lucid.mobile.app.views.features.available.AvailableFragment;
import com.belbeza.lucid.mobile.app.views.features.selections.SelectionsActivity;
import com.belbeza.lucid.mobile.app.views.features.selections.SelectionsFragment;
import com.belbeza.lucid.mobile.app.views.welcome.WelcomeActivity;
import com.belbeza.lucid.mobile.core.event.AppEvent;
import com.belbeza.lucid.mobile.core.event.AppEventListener;
import com.belbeza.lucid.mobile.core.event.AppEventManager;
import com.belbeza.lucid.mobile.core.keys.Key;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.utils.CollectionUtils;
import com.belbeza.lucid.mobile.core.utils.L;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/*
 * Main activity. Shows the navigation drawer along with the pager for the
 * selected features, available features and remaining entities panes.
 */
public class MainActivity extends LucidActivity
        implements Constants,
        ItemClickListener,
        AppEventListener,
        DialogListener {

    /**
     * Number of pager pages; it also sets the offscreen limit in onCreate and is the count
     * NavigationAdapter reports.
     */
    public final static int PAGE_COUNT = 3;

    /**
     * Pager positions. These differ from the VIEW_ constants below, which number drawer rows;
     * getPageFromViewIndex maps between the two, e.g. view 0 (available features) is page 1.
     */
    public final static int PAGE_SELECTIONS = 0;
    public final static int PAGE_FEATURES = 1;
    public final static int PAGE_ENTITIES = 2;

    /**
     * View indices used by drawer rows, saved state and LucidPlayerConfig.DEFAULT_VIEW_INDEX.
     * Discarded entities (3) have no pager page and open DiscardedActivity instead.
     */
    public final static int VIEW_ENTITIES_DISCARDED = 3;
    public final static int VIEW_ENTITIES_REMAINING = 2;
    public final static int VIEW_FEATURES_AVAILABLE = 0;
    public final static int VIEW_FEATURES_SELECTED = 1;

    private final String LOG_TAG = MainActivity.class.getSimpleName();

    private LockableViewPager mViewPager;

    /**
     * Titles set through setPageTitle, keyed by pager position; an entry that is not empty
     * replaces the count-based title built in getPageTitle.
     */
    private SparseArray<String> mPageTitles;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mTitle;
    private DrawerListAdapter mDrawerAdapter;
    /**
     * Weak references to the page fragments, captured in NavigationAdapter.instantiateItem;
     * onBackPressed, nextBest and onRestartKey read them through get().
     */
    private WeakReference<SelectionsFragment> mSelectionsFragmentRef;
    private WeakReference<AvailableFragment> mFeaturesFragmentRef;
    private WeakReference<RemainingFragment> mRemainingFragmentRef;
    private NavigationAdapter mNavAdapter;
    private BottomNavigationView mBottomNavigation;
    private View mSnackbarLayout;
    /**
     * Feature ids from the last FindBestTask run, cycled by nextBest; null means no run has
     * completed since the last resetBest, so the next find-best request starts a new task.
     */
    private List<Integer> mBestList;
    /**
     * Position in mBestList of the feature last shown; -1 before the first, so the first nextBest
     * increments it to 0.
     */
    private int mBestPos;
    /**
     * Set from the start intent or a settings result; onResume then calls restartKey, and
     * onRestartKey clears it.
     */
    private boolean mNeedsRestart;
    /**
     * True while a FindBestTask is running; doFindBest and doRestart return early while it is set,
     * and the task's listener or resetBest clears it.
     */
    private boolean mInFindBest;
    /**
     * Page shown at start-up and after a restart, and the page back navigation returns to before
     * offering to exit; replaced in onCreate when a default view index is configured.
     */
    private int mDefaultPage = PAGE_FEATURES;


    /**
     * Builds the pager, bottom navigation and drawer, then chooses the first page and acts on
     * one-shot intent extras. Drawer rows are added in display order: the header and four view
     * rows first, then a divider and the action rows, each action row present only when its
     * feature flag is on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
        // Anchor view for every snackbar shown through showToastMessage.
        mSnackbarLayout = findViewById(R.id.snackbarLayout);
        mPageTitles = new SparseArray<>();

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        mBottomNavigation = findViewById(R.id.bottom_navigation);
        // Bottom navigation items drive the pager; returning false for any other id leaves that
        // item unselected.
        mBottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.page_features) {
                    mViewPager.setCurrentItem(PAGE_FEATURES);
                } else if (item.getItemId() == R.id.page_entities) {
                    mViewPager.setCurrentItem(PAGE_ENTITIES);
                } else if (item.getItemId() == R.id.page_selections) {
                    mViewPager.setCurrentItem(PAGE_SELECTIONS);
                } else {
                    return false;
                }

                return true;
            }
        });

        mViewPager = findViewById(R.id.view_pager);
        // With three pages and a limit of two, every page's fragment is kept rather than destroyed
        // when the user moves two pages away.
        mViewPager.setOffscreenPageLimit(PAGE_COUNT - 1);

        final boolean enableSwipe = LucidPlayerConfig.mainPager();
        // The swipe lock is the inverse of the main-pager config flag.
        mViewPager.setSwipeLocked(!enableSwipe);

        mNavAdapter = new NavigationAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mNavAdapter);
        mViewPager.addOnPageChangeListener(new MainPageChangeListener());

        // Row order here fixes the ListView positions that DrawerListListener resolves back to
        // items through mDrawerAdapter.getItem.
        mDrawerAdapter = new DrawerListAdapter(this);

        // create the header...
        mDrawerAdapter.add(new MainHeaderDrawerItem(getString(R.string.menu_status)));

        // create available features...
        mDrawerAdapter.add(new MainViewDrawerItem(VIEW_FEATURES_AVAILABLE, null, null));

        // create selected...
        mDrawerAdapter.add(new MainViewDrawerItem(VIEW_FEATURES_SELECTED, null, null));

        // create entities remaining...
        mDrawerAdapter.add(new MainViewDrawerItem(VIEW_ENTITIES_REMAINING, null, null));

        // create discarded...
        mDrawerAdapter.add(new MainViewDrawerItem(VIEW_ENTITIES_DISCARDED, null, null));

        // create divider...
        mDrawerAdapter.add(new DividerDrawerItem());

        // create home...
        if (LucidPlayerConfig.enableHome()) {
            // Action rows are keyed by the string name passed first; DrawerListListener dispatches
            // on that name case-insensitively, so a new row needs a matching branch there.
            mDrawerAdapter.add(new ActionDrawerItem("home",
                    R.drawable.ic_home_black_24dp, R.string.home));
        }

        // create restart...
        mDrawerAdapter.add(new ActionDrawerItem("restart",
                R.drawable.ic_refresh_black_24dp, R.string.restart));

        // create find_best...
        if (LucidPlayer.getInstance().isBestEnabled()) {
            mDrawerAdapter.add(new ActionDrawerItem("find_best",
                    R.drawable.ic_find_best2, R.string.find_best));
        }

        // create differences...
        if (LucidPlayer.getInstance().isDifferencesEnabled()) {
            mDrawerAdapter.add(new ActionDrawerItem("differences",
                    R.drawable.ic_list_black_24dp, R.string.differences));
        }

        // create history...
        if (LucidPlayer.getInstance().isHistoryEnabled()) {
            mDrawerAdapter.add(new ActionDrawerItem("history",
                    R.drawable.ic_history_black_24dp, R.string.history));
        }

        // create subsets...
        if (LucidPlayerConfig.enableSubsets()) {
            mDrawerAdapter.add(new ActionDrawerItem("subsets",
                    R.drawable.ic_filter_list_black_24dp, R.string.subsets));
        }

        // create glossary...
        if (LucidPlayer.getInstance().isGlossaryEnabled()) {
            mDrawerAdapter.add(new ActionDrawerItem("glossary",
                    R.drawable.ic_glossary, R.string.glossary));
        }

        // create howto...
        if (LucidPlayer.getInstance().isHowtoEnabled()) {
            mDrawerAdapter.add(new ActionDrawerItem("howto",
                    R.drawable.ic_help_outline_black_24dp, R.string.howto));
        }

        // create reports...
        if (LucidPlayer.getInstance().isReportingEnabled()
                && LucidPlayerConfig.reportListFromNavDrawer()) {
            // Reports need both reporting enabled on the player and the config allowing the list
            // to open from the drawer.
            mDrawerAdapter.add(new ActionDrawerItem("reports",
                    R.drawable.ic_report_black_24dp, R.string.reports));
        }

        // create terms...
        if (LucidPlayer.getInstance().isTermsEnabled()) {
            mDrawerAdapter.add(new ActionDrawerItem("terms",
                    R.drawable.ic_glossary, R.string.terms));
        }

        // create tutorial
        if (LucidPlayer.getInstance().isTutorialEnabled()) {
            mDrawerAdapter.add(new ActionDrawerItem("tutorial",
                    R.drawable.ic_help_outline_black_24dp, R.string.tutorial));
        }

        // create downloads...
        if (LucidPlayerConfig.enableDownloads()) {
            mDrawerAdapter.add(new ActionDrawerItem("downloads",
                    R.drawable.ic_cloud_download_black_24dp, R.string.downloads));
        }

        // create settings...
        if (LucidPlayerConfig.enableSettings()) {
            mDrawerAdapter.add(new ActionDrawerItem("settings",
                    R.drawable.ic_settings_black_24dp, R.string.settings));
        }

        // create about...
        if (LucidPlayer.getInstance().isAboutEnabled()) {
            mDrawerAdapter.add(new ActionDrawerItem("about",
                    R.drawable.ic_info_outline_black_24dp, R.string.about));
        }

        mDrawerList = findViewById(R.id.left_drawer);

        // Set the adapter for the list view
        mDrawerList.setAdapter(mDrawerAdapter);

        // Set the list's click listener
        mDrawerList.setOnItemClickListener(new DrawerListListener());
        mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // enable ActionBar app icon to behave as action to toggle nav drawer...
        ActionBar actionBar = getSupportActionBar();

        // Home-as-up shows the drawer indicator in the toolbar; its taps reach
        // onOptionsItemSelected, where mDrawerToggle consumes them.
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(
                this, /* host Activity */
                mDrawerLayout, /* DrawerLayout object */
                R.string.drawer_open, /* "open drawer" description for accessibility */
                R.string.drawer_close /* "close drawer" description for accessibility */
        );

        mDrawerToggle.setDrawerIndicatorEnabled(true);
        // The toggle listens to the drawer so its indicator follows drawer slides; syncState in
        // onPostCreate sets its initial state.
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // check for previous state...
        int savedView = -1;

        // A view index saved under "savedView" is mapped to a page. Bundle.getInt yields 0 when
        // the key is absent, which maps to the features page; a discarded or unknown index maps to
        // -1, so the default page is used below.
        if (savedInstanceState != null) {
            savedView = savedInstanceState.getInt("savedView");
            savedView = getPageFromViewIndex(savedView);
        }

        int defaultView = LucidPlayerConfig.DEFAULT_VIEW_INDEX;

        if (defaultView != -1) {
            mDefaultPage = getPageFromViewIndex(defaultView);
        }

        // E.g. a saved view 2 shows page 2 (entities); with no saved state mDefaultPage is shown.
        mViewPager.setCurrentItem(savedView == -1 ? mDefaultPage : savedView);

        // Each start-up extra is removed once read so the same intent object does not repeat its
        // action.
        if (getIntent().getBooleanExtra("_on_start", false)) {
            getIntent().removeExtra("_on_start");

            if (LucidPlayerConfig.showWarningMessage()) {
                doShowWarningMessage();
            }
        }

        if (getIntent().getBooleanExtra("_init_on_start", false)) {
            getIntent().removeExtra("_init_on_start");

            // A key id extra selects that key; otherwise the no-argument initKey is used. Neither
            // path restarts the key here.
            int keyId = getIntent().getIntExtra(EXTRAS_KEY_ID, -1);

            if (keyId != -1) {
                initKey(LucidPlayer.getInstance().getKeyById(keyId), false);
            } else {
                initKey(false);
            }
        }

        if (getIntent().getBooleanExtra("_welcome_on_start", false)) {
            getIntent().removeExtra("_welcome_on_start");

            // if showWelcomeMessage show welcome_message, otherwise show
            // welcome_notification if enabled...
            if (LucidPlayerConfig.showWelcomeMessage()) {
                doShowWelcomeMessage();
            } else if (LucidPlayerConfig.showWelcomeNotification()) {
                doShowWelcomeNotification();
            }
        }

        // The restart itself waits for onResume, which runs after onCreate.
        if (getIntent().getBooleanExtra(EXTRAS_NEEDS_RESTART, false)) {
            getIntent().removeExtra(EXTRAS_NEEDS_RESTART);
            mNeedsRestart = true;
        }

        // Starts with no find-best results so the first request runs a fresh search.
        resetBest();
    }

    /**
     * Listeners are registered here and removed in onPause, so app events fired while another
     * screen is in front do not reach this activity; the title update and notifyDataSetChanged
     * below bring counts up to date on return.
     */
    @Override
    public void onResume() {
        super.onResume();

        AppEventManager.instance().registerListener(AppEvent.INIT_KEY, this);
        AppEventManager.instance().registerListener(AppEvent.RESTART_KEY, this);
        AppEventManager.instance().registerListener(AppEvent.STATE_SELECTED, this);
        AppEventManager.instance().registerListener(AppEvent.FEATURE_SELECTED, this);
        AppEventManager.instance().registerListener(AppEvent.ENTITIES_DISCARDED, this);
        AppEventManager.instance().registerListener(AppEvent.ENTITIES_RESTORED, this);

        // A key that is not initialised makes the user choose, through dialog request DIALOG_WARNING_RESTART, to
        // init and restart. Otherwise a pending restart from settings or the start intent is
        // carried out. Only when neither applies is the title refreshed, because a restart
        // switches to the default page itself.
        if (!getPlayerKey().isInit()) {
            doInitAndRestartKey();
        } else if (mNeedsRestart) {
            restartKey();
        } else {
            // update the current page title...
            updatePageTitle(getPageIndex());
        }

        // Redraws drawer rows so their live counts reflect changes made while paused.
        mDrawerAdapter.notifyDataSetChanged();

        if (Analytics.enabled()) {
            LucidPlayer.getInstance().getAnalytics().setCurrentScreen(this, "/main");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregisters this listener, undoing the registrations made in onResume.
        AppEventManager.instance().unregisterListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any toolbar action first dismisses a visible snackbar.
        if (SnackbarHelper.isShown()) {
            SnackbarHelper.dismiss();
        }

        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            // Returning here keeps drawer-indicator taps from reaching the action handling below.
            return true;
        }

        // handle action buttons
        int id = item.getItemId();

        L.d(LOG_TAG, "onOptionsItemSelected, itemId: " + id);

        if (id == R.id.action_restart) {
            doRestart();
            return true;
        }

        if (id == R.id.action_find_best) {
            doFindBest();
            return true;
        }

        // The subset type depends on the current page: the stored main view index is written from
        // the pager position in MainPageChangeListener, so it equals 2 while the entities page
        // shows, giving type 2; every other page gives type 1.
        if (id == R.id.action_subsets) {
            byte type;

            if (VIEW_ENTITIES_REMAINING == LucidPlayer.getInstance().getMainViewIndex()) {
                type = 2;
            } else {
                type = 1;
            }

            SubsetsAction action = new SubsetsAction(this, type);
            action.execute();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Sends the title to the support action bar and keeps the last value in mTitle.
     */
    @Override
    public void setTitle(CharSequence title) {
        Timber.d("setTitle: %s", title);
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * Back is handled in stages: close an open drawer, let the current page's fragment consume it,
     * return to the default page, and only then close the key and exit, optionally after
     * confirmation.
     */
    @Override
    public void onBackPressed() {
        // If the nav drawer is open, back button should close it...
        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
            mDrawerLayout.closeDrawer(mDrawerList);
            return;
        }

        int currentItem = mViewPager.getCurrentItem();

        // if the selected view has a fragment and it handles onBackPressed
        // then don't process the back event here...
        Fragment fragment = null;

        // Pager positions map to the fragments captured by NavigationAdapter; a fragment that does
        // not implement BackButtonPressedListener gets no chance to consume the event.
        switch (currentItem) {
            case PAGE_SELECTIONS:
                fragment = mSelectionsFragmentRef.get();
                break;
            case PAGE_FEATURES:
                fragment = mFeaturesFragmentRef.get();
                break;
            case PAGE_ENTITIES:
                fragment = mRemainingFragmentRef.get();
                break;
            default:
                break;
        }

        if (fragment instanceof BackButtonPressedListener) {
            boolean handled = ((BackButtonPressedListener) fragment).onBackButtonPressed();

            if (handled) {
                return;
            }
        }

        // if the pager isn't on the default page then go to the default
        // page instead of exiting the application...
        if (currentItem != mDefaultPage) {
            // Animated return to the default page, e.g. back on the selections page (0) goes to
            // features (1) when that is the default.
            mViewPager.setCurrentItem(mDefaultPage, true);
        } else {
            // check if exit confirmation enabled
            doBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onActivityResult, request: %d, result: %d", requestCode, resultCode);

        // A result acts only when it is RESULT_OK and carries the named extra.
        if (requestCode == REQUEST_FEATURE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getBooleanExtra(EXTRAS_FEATURE_SELECTED, false)) {
                    // only reset best if the result returned has feature_selected...
                    resetBest();
                }
            }
        } else if (requestCode == REQUEST_HISTORY) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getBooleanExtra(EXTRAS_RESTORED_SESSION, false)) {
                    // Restoring a history session changes selections, so find-best results are
                    // dropped.
                    onRestoreSession();
                }
            }
        } else if (requestCode == REQUEST_SETTINGS) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getBooleanExtra(EXTRAS_NEEDS_RESTART, false)) {
                    Timber.d("settings - needsRestart...");
                    // The restart is deferred: onResume, which follows this result, sees the flag
                    // and calls restartKey.
                    mNeedsRestart = true;
                }
            }
        } else if (requestCode == REQUEST_SUBSETS) {
            if (resultCode == Activity.RESULT_OK) {
                // fire an event to notify if subsets changed...
                AppEventManager.instance().fireEvent(new AppEvent(AppEvent.SUBSETS_CHANGED));
            }
        }
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Serializable sdata) {
        Timber.d("onDialogResult, requestCode: %d, resultCode: %d", requestCode, resultCode);

        // Only the positive button acts.
        if (requestCode == DIALOG_BACK_PRESSED) {
            if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                // Closing the key before super.onBackPressed finishes the activity, the same path
                // doBackPressed takes without confirmation.
                getPlayerKey().closeKey();
                super.onBackPressed();
            }
        } else if (requestCode == DIALOG_RESTART_KEY) {
            if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                restartKey();
            }
        } else if (requestCode == DIALOG_WARNING) {
            if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                // Once the warning is accepted, the welcome notification, if enabled, follows it.
                if (LucidPlayerConfig.showWelcomeNotification()) {
                    doShowWelcomeNotification();
                }
            }
        } else if (requestCode == DIALOG_WARNING_RESTART) {
            if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                // initKey(true) initialises and then restarts, the restart running even if the
                // init call throws.
                initKey(true);
            }
        }
    }

    /**
     * Item type 1 carries a feature id and type 2 a state id; analytics events carry the id and,
     * for positive ids, the looked-up name.
     */
    @Override
    public void onItemClicked(byte itemType, int itemId) {
        if (itemType == 1) {
            if (LucidPlayerConfig.featurePager()) {
                // TODO: implement feature pager...
                L.w(LOG_TAG, "featurePager not yet implemented");
            } else {
                Intent intent = new Intent(this, FeatureActivity.class);
                intent.putExtra(EXTRAS_ITEM_ID, itemId);

                // if featureTitleFromGroup show the groupTitle in the
                // FeatureActivity...
                if (LucidPlayerConfig.featureTitleFromGroup()) {
                    // The title passed is the current page title, which may be a count title such
                    // as the formatted features count, or a title set through setPageTitle.
                    intent.putExtra(EXTRAS_TITLE, getPageTitle(getPageIndex()));
                }

                startActivity(intent);
            }

            if (Analytics.enabled()) {
                Bundle params = new Bundle();
                params.putInt("item_id", itemId);

                // An id of 0 or below is logged without a name lookup.
                if (itemId > 0) {
                    params.putString("item_name", NameUtils.getFeatureName(itemId));
                }

                LucidPlayer.getInstance().getAnalytics().logEvent("view_feature", params);
            }
        } else if (itemType == 2) {
            // The state pager config chooses between StatePagerActivity and StateActivity; both
            // receive the same item id extra.
            if (LucidPlayerConfig.statePager()) {
                Intent intent = new Intent(this, StatePagerActivity.class);
                intent.putExtra(EXTRAS_ITEM_ID, itemId);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, StateActivity.class);
                intent.putExtra(EXTRAS_ITEM_ID, itemId);
                startActivity(intent);
            }

            if (Analytics.enabled()) {
                // The owning feature id is derived from the state id so both names can be logged.
                int featureId = ItemUtils.getFeatureId(itemId);

                Bundle params = new Bundle();
                params.putInt("item_id", itemId);

                if (itemId > 0) {
                    params.putString("item_name", NameUtils.getStateName(itemId));
                }

                params.putInt("feature_id", featureId);

                if (featureId > 0) {
                    params.putString("feature_name", NameUtils.getFeatureName(featureId));
                }

                LucidPlayer.getInstance().getAnalytics().logEvent("view_state", params);
            }
        } else {
            L.w(LOG_TAG, "itemClicked, unexpected itemType: " + itemType);
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onEvent(String name, AppEvent event) {
        // Handles each registered event name. The snackbar and drawer updates post to the UI
        // thread. Every branch ends by refreshing the drawer and the page title so their counts
        // match the new key state.
        if (AppEvent.INIT_KEY.equals(name)) {
            onInitKey();
        } else if (AppEvent.RESTART_KEY.equals(name)) {
            // The restart message carries the remaining entity count after the restart.
            String message = ResourceUtils.getString("status_key_restarted_remaining",
                    getPlayerKey().getEntitiesRemainingCount());
            showToastMessage(message);
        } else if (AppEvent.STATE_SELECTED.equals(name)
                || AppEvent.FEATURE_SELECTED.equals(name)) {
            // reset find_best if a state or feature was selected...
            resetBest();
        } else if (AppEvent.ENTITIES_DISCARDED.equals(name)) {
            // The event value is the number of entities changed; 1 uses the singular format,
            // anything else the plural, both filled with (delta, remaining), e.g. 3 discarded with
            // 40 left formats status_entities_discarded with 3 and 40.
            int delta = (int) event.getValue();
            int remaining = getPlayerKey().getEntitiesRemainingCount();
            String format = (delta == 1) ? "status_entity_discarded" : "status_entities_discarded";
            String message = ResourceUtils.getString(format, delta, remaining);
            showToastMessage(message);
        } else if (AppEvent.ENTITIES_RESTORED.equals(name)) {
            int delta = (int) event.getValue();
            int remaining = getPlayerKey().getEntitiesRemainingCount();
            String format = (delta == 1) ? "status_entity_restored" : "status_entities_restored";
            String message = ResourceUtils.getString(format, delta, remaining);
            showToastMessage(message);
        }

        // Runs regardless of which branch above handled the event.
        updateNavDrawer();
        updatePageTitle(getPageIndex());
    }

    /**
     * notifyDataSetChanged makes the drawer rows re-read their names and counts, which
     * MainViewDrawerItem computes on each call.
     */
    private void updateNavDrawer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // required when the drawer is open...
                mDrawerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The default duration 1 selects a long snackbar.
     */
    private void showToastMessage(String message) {
        showToastMessage(message, 1);
    }

    /*
     * Shows the message in a snackbar; a positive duration is long, a
     * negative one indefinite and zero short.
     */
    private void showToastMessage(final String message, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // E.g. 1 gives LENGTH_LONG, -1 (used for the welcome notification)
                // LENGTH_INDEFINITE and 0 LENGTH_SHORT.
                int len = (duration > 0) ? Snackbar.LENGTH_LONG : (duration < 0) ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_SHORT;

                // SnackbarHelper tracks the shown snackbar, which lets page changes and toolbar
                // actions dismiss it through isShown and dismiss.
                SnackbarHelper.show(SnackbarHelper.make(mSnackbarLayout, message, len));
            }
        });
    }

    /**
     * Opens the differences list, passing the _help_on_start flag, and logs an analytics event;
     * returns without effect when differences are disabled.
     */
    public void doDifferences() {
        L.d(LOG_TAG, "doDifferences...");

        if (!LucidPlayer.getInstance().isDifferencesEnabled()) {
            // TODO: client should disable/hide menu item if not enabled...
            return;
        }

        Intent intent = new Intent(this, DifferencesListActivity.class);
        intent.putExtra(EXTRAS_TITLE, getString(R.string.differences));
        intent.putExtra("_help_on_start", true);
        startActivity(intent);

        if (Analytics.enabled()) {
            LucidPlayer.getInstance().getAnalytics().logEvent("action_differences");
        }
    }

    /**
     * Discarded entities have no pager page, so they open in a separate activity titled from
     * resources.
     */
    public void doOpenDiscarded() {
        Timber.d("doOpenDiscarded...");

        Intent intent = new Intent(this, DiscardedActivity.class);
        intent.putExtra(EXTRAS_TITLE, getString(R.string.discarded));
        startActivity(intent);
    }

    /**
     * Opens selections in a standalone activity, separate from the selections page of the pager.
     */
    public void doOpenSelected() {
        Timber.d("doOpenSelected...");

        Intent intent = new Intent(this, SelectionsActivity.class);
        intent.putExtra(EXTRAS_TITLE, getString(R.string.selections));
        startActivity(intent);
    }

    /**
     * Entry point from the drawer and toolbar. Requests are ignored while a search runs; when the
     * config asks for it and the user has not hidden it, an explanatory dialog comes first, whose
     * OK button stores the checkbox choice and then continues to findBest.
     */
    public void doFindBest() {
        L.d(LOG_TAG, "doFindBest...");

        if (!LucidPlayer.getInstance().isBestEnabled()) {
            // TODO: client should disable/hide menu item if not enabled...
            return;
        }

        if (mInFindBest) {
            return;
        }

        if (LucidPlayerConfig.showFindBestMessage() && !Prefs.instance().getHideFindBestMessage()) {
            String title = ResourceUtils.getString("title_find_best");
            String message = ResourceUtils.getString("confirm_find_best_message");

            final View view = View.inflate(MainActivity.this, R.layout.dialog_prompt_user, null);

            final TextView textView = view.findViewById(R.id.text_view);
            textView.setText(message);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setView(view);

            builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The checkbox is looked up in the inflated prompt layout; if the layout has
                    // none the preference is left unchanged.
                    CheckBox checkbox = view.findViewById(R.id.check_box);

                    if (checkbox != null) {
                        Prefs.instance().setHideFindBestMessage(checkbox.isChecked());
                    }

                    findBest();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            findBest();
        }
    }

    /**
     * History opens for a result so a restored session comes back through onActivityResult with
     * REQUEST_HISTORY.
     */
    public void doHistory() {
        L.d(LOG_TAG, "doHistory...");

        if (!LucidPlayer.getInstance().isHistoryEnabled()) {
            // TODO: client should disable/hide menu item if not enabled...
            return;
        }

        String title = getString(R.string.history);

        Intent intent = new Intent(this, HistoryActivity.class);
        intent.putExtra(EXTRAS_TITLE, title);
        startActivityForResult(intent, REQUEST_HISTORY);

        if (Analytics.enabled()) {
            LucidPlayer.getInstance().getAnalytics().logEvent("action_history");
        }
    }

    /**
     * Home behaves like back on the default page: it may ask to confirm, then closes the key and
     * finishes.
     */
    public void doHome() {
        L.d(LOG_TAG, "doHome...");

        doBackPressed();

        if (Analytics.enabled()) {
            LucidPlayer.getInstance().getAnalytics().logEvent("action_home");
        }
    }

    /**
     * Restart is ignored while find best runs. With confirmation on, a dialog that cannot be
     * cancelled asks first, and its positive answer reaches restartKey through onDialogResult with
     * DIALOG_RESTART_KEY.
     */
    public void doRestart() {
        L.d(LOG_TAG, "doRestart...");

        if (mInFindBest) {
            return;
        }

        if (LucidPlayerConfig.confirmKeyRestart()) {
            Bundle args = new Bundle();
            args.putString(DialogConstants.ARG_TITLE, getString(R.string.title_restart_key));
            args.putString(DialogConstants.ARG_MESSAGE, getString(R.string.confirm_restart_key_message));
            args.putString(DialogConstants.ARG_POSITIVE_TEXT, getString(R.string.button_yes));
            args.putString(DialogConstants.ARG_NEGATIVE_TEXT, getString(R.string.button_no));
            args.putBoolean(DialogConstants.ARG_CANCELABLE, false);
            args.putInt(DialogConstants.ARG_REQUEST_CODE, DIALOG_RESTART_KEY);

            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setArguments(args);

            dialog.show(getSupportFragmentManager(), "confirm_dialog");
        } else {
            restartKey();
        }
    }

    /**
     * Reports open through an implicit intent whose action name comes from config, so whichever
     * activity handles that action receives it.
     */
    public void doReports() {
        L.d(LOG_TAG, "doReports...");

        if (!LucidPlayer.getInstance().isReportingEnabled()) {
            // TODO: client should disable/hide menu item if not enabled...
            return;
        }

        String action = LucidPlayerConfig.reportListActionName();

        Intent intent = new Intent();
        intent.setAction(action);
        startActivity(intent);
    }

    /**
     * The selected key's tutorial path wins; when it is empty the file name from
     * R.string.tutorial_filename is used. Both the intent and the analytics event carry the chosen
     * file.
     */
    public void doTutorial() {
        if (!LucidPlayer.getInstance().isTutorialEnabled()) {
            // TODO: client should disable/hide menu item if not enabled...
            return;
        }

        String file = LucidPlayer.getInstance().getSelectedKey().getTutorialPath();

        if (StringUtils.isEmpty(file)) {
            file = getString(R.string.tutorial_filename);
        }

        Intent intent = new Intent();
        intent.setAction(LucidPlayerConfig.tutorialActionName());
        intent.putExtra(EXTRAS_FILENAME, file);
        startActivity(intent);

        if (Analytics.enabled()) {
            Bundle params = new Bundle();
            params.putString("content_path", file);
            LucidPlayer.getInstance().getAnalytics().logEvent("action_tutorial", params);
        }
    }

    /**
     * Exit path shared by back on the default page and the home drawer action. Confirmation, when
     * configured, is a cancelable dialog answered through onDialogResult with DIALOG_BACK_PRESSED;
     * otherwise the key is closed first. super.onBackPressed bypasses this class's staged back
     * handling and goes straight to the superclass behaviour.
     */
    private void doBackPressed() {
        if (LucidPlayerConfig.confirmKeyExit()) {
            Bundle args = new Bundle();
            args.putString(DialogConstants.ARG_TITLE, getString(R.string.title_exit_key));
            args.putString(DialogConstants.ARG_MESSAGE, getString(R.string.confirm_exit_key_message));
            args.putString(DialogConstants.ARG_POSITIVE_TEXT, getString(R.string.button_yes));
            args.putString(DialogConstants.ARG_NEGATIVE_TEXT, getString(R.string.button_no));
            args.putBoolean(DialogConstants.ARG_CANCELABLE, true);
            args.putInt(DialogConstants.ARG_REQUEST_CODE, DIALOG_BACK_PRESSED);

            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setArguments(args);

            dialog.show(getSupportFragmentManager(), "confirm_dialog");
        } else {
            getPlayerKey().closeKey();
            super.onBackPressed();
        }
    }

    @SuppressWarnings("unused")
    private void doCustomSearch() {
        L.d(LOG_TAG, "doCustomSearch...");

        if (LucidPlayerConfig.useCustomSearch()) {
            ArrayList<Integer> itemIds = new ArrayList<>();

            // if none are discarded then all are remaining...
            if (LucidPlayer.getInstance().getPlayerKey().getEntitiesDiscardedCount() > 0) {
                // populate list of item Ids...
                itemIds.addAll(LucidPlayer.getInstance().getPlayerKey().getEntitiesRemainingIdSet());
                Collections.sort(itemIds);
            }

            // startup an activity that implements custom search...
            Intent intent = new Intent();
            intent.setAction(LucidPlayerConfig.searchActionName());

            // pass list of itemIds if specified...
            if (CollectionUtils.isNotEmpty(itemIds)) {
                intent.putIntegerArrayListExtra(EXTRAS_ITEM_IDS, itemIds);
            }

            startActivity(intent);
        }
    }

    private void doInitAndRestartKey() {
        L.d(LOG_TAG, "doInitAndRestartKey...");

        // The dialog's positive button (request DIALOG_WARNING_RESTART) calls initKey(true), which initialises the
        // key and then restarts it.
        if (getPlayerKey().isInit()) {
            return;
        }

        Bundle args = new Bundle();
        args.putString(DialogConstants.ARG_TITLE, getString(R.string.warning_restart_required));
        args.putString(DialogConstants.ARG_MESSAGE, getString(R.string.warning_restart_required_message));
        args.putString(DialogConstants.ARG_POSITIVE_TEXT, getString(R.string.button_restart));
        args.putInt(DialogConstants.ARG_REQUEST_CODE, DIALOG_WARNING_RESTART);

        ErrorDialog dialog = new ErrorDialog();
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "dialog_warning_restart");
    }

    /**
     * Re-checks the config flag so direct calls obey it too, and returns early once the player
     * reports the welcome screen as shown this session.
     */
    public void doShowWelcomeMessage() {
        L.d(LOG_TAG, "doShowWelcomeMessage...");

        if (LucidPlayerConfig.showWelcomeMessage()) {
            // only show once per session...
            if (LucidPlayer.getInstance().isWelcomeShown()) {
                Timber.d("welcome_message has been shown this session");
                return;
            }

            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.title_welcome));
            intent.putExtra(EXTRAS_CONTENT_PATH, getString(R.string.welcome_path));
            startActivity(intent);
        }
    }

    /**
     * Shown as an indefinite snackbar (duration -1), so it stays until dismissed.
     */
    private void doShowWelcomeNotification() {
        L.d(LOG_TAG, "doShowWelcomeNotification...");

        if (LucidPlayerConfig.showWelcomeNotification()) {
            String message = ResourceUtils.getString("welcome_notification");
            showToastMessage(message, -1);
        }
    }

    /**
     * The dialog reports back with request code DIALOG_WARNING, which onDialogResult answers with
     * the welcome notification.
     */
    private void doShowWarningMessage() {
        L.d(LOG_TAG, "doShowWarningMessage...");

        if (LucidPlayerConfig.showWarningMessage()) {
            WarningDialog.newInstance(DIALOG_WARNING).show(getSupportFragmentManager(), "warning_dialog");
        }
    }

    /**
     * With no results yet, runs FindBestTask and sets mInFindBest; the listener stores the
     * results, rewinds mBestPos to -1 and shows the first. With results already held, each call
     * steps to the next one, e.g. results [12, 7, 30] show 12, then 7, then 30, then 12 again.
     */
    private void findBest() {
        L.d(LOG_TAG, "findBest...");

        if (mBestList == null) {
            mInFindBest = true;
            FindBestTask t = new FindBestTask(this);
            t.setListener(new FindBestTask.Listener() {
                @Override
                public void onBestResult(List<Integer> results) {
                    mInFindBest = false;
                    mBestList = results;
                    mBestPos = -1;

                    nextBest();
                }
            });

            t.execute();
        } else {
            nextBest();
        }
    }

    /**
     * Initialises through the player; the finally block starts a restart when asked even if
     * initialisation throws, and the exception still propagates afterwards.
     */
    private void initKey(boolean restart) {
        L.d(LOG_TAG, "initKey, restart: " + restart);

        try {
            LucidPlayer.getInstance().initKey();
        } finally {
            if (restart) {
                restartKey();
            }
        }
    }

    /**
     * Same as initKey(boolean) but for a given key, as looked up from the start intent's key id.
     */
    private void initKey(Key key, boolean restart) {
        L.d(LOG_TAG, "initKey, key: " + key + ", restart: " + restart);

        try {
            LucidPlayer.getInstance().initKey(key);
        } finally {
            if (restart) {
                restartKey();
            }
        }
    }

    /**
     * Switches to the features page, advances the position with wrap-around and asks the features
     * fragment to expand and scroll to that feature. An empty list gives position 0 and featureId
     * -1, which shows the no-features dialog; a non-positive id in the list does the same.
     */
    private void nextBest() {
        L.d(LOG_TAG, "nextBest...");

        // ensure we're on the features tab...
        mViewPager.setCurrentItem(PAGE_FEATURES);

        // loop through all best features until the best list is reset
        mBestPos++;

        // Wraps past the end, e.g. with 3 results position 2 advances to 3 and resets to 0.
        if (mBestPos >= mBestList.size()) {
            mBestPos = 0;
        }

        L.d(LOG_TAG, "nextBest, mBestPos: " + mBestPos);

        // lookup the featureId in the best list...
        int featureId = -1;

        if (mBestPos < mBestList.size()) {
            featureId = mBestList.get(mBestPos);
        }

        L.d(LOG_TAG, "nextBest, featureId: " + featureId);

        if (featureId > 0) {
            mFeaturesFragmentRef.get().expandAndScrollToFeature(featureId);
            onNextBest(featureId);
        } else {
            String title = ResourceUtils.getString("find_best");
            String message = ResourceUtils.getString("find_best_error_no_features");

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setNegativeButton(R.string.button_ok, null);
            builder.create().show();
        }
    }

    /**
     * Announces the chosen feature in a snackbar, formatting find_best_result with the lower-cased
     * word for feature and the display name from getBestFeatureName, and logs it to analytics.
     */
    private void onNextBest(int featureId) {
        L.d(LOG_TAG, "onNextBest, featureId: " + featureId);

        if (featureId > 0) {
            String msg1 = ResourceUtils.getString("feature");
            String msg2 = getBestFeatureName(featureId);

            String message = ResourceUtils.getString("find_best_result", msg1.toLowerCase(), msg2);

            showToastMessage(message);

            if (Analytics.enabled()) {
                Bundle params = new Bundle();
                params.putInt("item_id", featureId);

                if (featureId > 0) {
                    params.putString("item_name", NameUtils.getFeatureName(featureId));
                }

                LucidPlayer.getInstance().getAnalytics().logEvent("find_best", params);
            }
        }
    }

    /**
     * Clears the list in place before dropping it, then rewinds the position and clears the
     * running flag so the next request starts a new search.
     */
    private void resetBest() {
        L.d(LOG_TAG, "resetBest...");

        if (mBestList != null) {
            mBestList.clear();
        }

        mBestList = null;
        mBestPos = -1;
        mInFindBest = false;
    }

    /**
     * RestartKeyTask does the restart; onRestartKey runs from the listener whatever boolean result
     * the task reports.
     */
    private void restartKey() {
        L.d(LOG_TAG, "restartKey...");

        RestartKeyTask t = new RestartKeyTask(this);
        t.setTaskListener(new TaskListener() {
            @Override
            public void onTaskResult(boolean result) {
                onRestartKey();
            }
        });

        t.execute();
    }

    /**
     * Key initialisation drops any find-best results.
     */
    private void onInitKey() {
        L.d(LOG_TAG, "onInitKey...");
        resetBest();
    }

    /**
     * Collapses expanded features, returns to the default page and drops find-best results;
     * mNeedsRestart is cleared in finally so a failure here does not trigger another restart on
     * the next onResume.
     */
    private void onRestartKey() {
        L.d(LOG_TAG, "onRestartKey...");

        try {
            mFeaturesFragmentRef.get().collapseAll();
            setPageIndex(mDefaultPage);             // switch to default view...
            resetBest();
        } finally {
            mNeedsRestart = false;
        }
    }

    private void onRestoreSession() {
        L.d(LOG_TAG, "onRestoreSession...");

        resetBest();
    }

    private Key getSelectedKey() {
        return LucidPlayer.getInstance().getSelectedKey();
    }

    /**
     * The current pager position is the page index used throughout.
     */
    public int getPageIndex() {
        return mViewPager.getCurrentItem();
    }

    /**
     * runOnUiThread runs the change at once when already on the UI thread and queues it otherwise.
     */
    public void setPageIndex(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(position);
            }
        });
    }

    /**
     * A title set for the position wins; otherwise the page's count title is formatted, e.g. the
     * features page with 25 available uses title_features_count with "25". A position outside 0 to
     * 2 logs a warning and returns an empty string.
     */
    public String getPageTitle(int position) {
        Timber.d("getPageTitle: %d", position);

        String title = mPageTitles.get(position);

        if (StringUtils.isNotEmpty(title)) {
            Timber.i("using set title: %s", title);
            return title;                   // set title takes precedence...
        }

        // default to standard group names...
        switch (position) {
            case PAGE_SELECTIONS:
                return getString(R.string.title_selections_count, getViewCount(VIEW_FEATURES_SELECTED));
            case PAGE_FEATURES:
                return getString(R.string.title_features_count, getViewCount(VIEW_FEATURES_AVAILABLE));
            case PAGE_ENTITIES:
                return getString(R.string.title_remaining_count, getViewCount(VIEW_ENTITIES_REMAINING));
        }

        Timber.w("invalid page index: %d", position);
        return "";
    }

    /**
     * Stores the title and refreshes the action bar only if that page is current; an empty value
     * falls back to the count title because getPageTitle ignores empty entries.
     */
    public void setPageTitle(int position, String value) {
        Timber.d("setPageTitle, position: %d, value: %s", position, value);

        mPageTitles.put(position, value);

        updatePageTitle(position);
    }

    /**
     * Updates for pages not on screen are dropped, so a background page setting its title does not
     * replace the visible one.
     */
    public void updatePageTitle(final int position) {
        Timber.d("updatePageTitle: %d", position);

        if (getPageIndex() != position) {
            return;                         // only set when pageIndex matches...
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTitle(getPageTitle(position));
            }
        });
    }

    /*
     * Returns a view name based on the view index
     */
    private String getViewName(int viewIndex) {
        // Discarded uses a compiled string resource, the others are looked up by resource name
        // through ResourceUtils; these names label the drawer view rows.
        switch (viewIndex) {
            case VIEW_ENTITIES_DISCARDED:
                return getString(R.string.entities_discarded);
            case VIEW_ENTITIES_REMAINING:
                return ResourceUtils.getString("entities_remaining");
            case VIEW_FEATURES_AVAILABLE:
                return ResourceUtils.getString("features_available");
            case VIEW_FEATURES_SELECTED:
                return ResourceUtils.getString("features_selected");
        }

        return "";      // shouldn't get here...
    }

    /*
     * Returns the count of items for the view with the given view index.
     */
    private String getViewCount(int viewIndex) {
        // Counts come from the player key at call time, so drawer rows and titles show current
        // values. E.g. 40 remaining gives "40"; a negative count gives "" and an unknown index
        // gives "0".
        int count;

        switch (viewIndex) {
            case VIEW_ENTITIES_DISCARDED:
                count = getPlayerKey().getEntitiesDiscardedCount();
                break;
            case VIEW_ENTITIES_REMAINING:
                count = getPlayerKey().getEntitiesRemainingCount();
                break;
            case VIEW_FEATURES_AVAILABLE:
                count = getPlayerKey().getFeaturesAvailableCount();
                break;
            case VIEW_FEATURES_SELECTED:
                count = getPlayerKey().getFeaturesSelectedCount();
                break;
            default:
                count = 0;
                break;
        }

        // a negative count gives an empty string...
        if (count >= 0) {
            return String.valueOf(count);
        }

        return "";
    }

    /**
     * Uses the feature's list name if it has one; otherwise, for a grouped feature, prefixes
     * ancestor names up the group chain, stopping at the first ancestor with a list name. E.g.
     * feature Leaf in group Mid (no list name) inside group Top with list name T gives "T > Mid >
     * Leaf". A database error falls back to "feature:" plus the id.
     */
    private String getBestFeatureName(int featureId) {
        try {
            Feature feature = getHelper().getFeatureDao().getFeature(featureId);

            if (feature.hasListName()) {
                return feature.getListName();
            }

            // if it has a parent Id lookup each upward and use the first
            // available listName or name...
            if (feature.getGroupId() != -1) {
                StringBuilder buffer = new StringBuilder();
                buffer.append(feature.getName());

                // Each pass moves one level up; the loop ends at a feature with group id -1 or at
                // the first list name found.
                while (feature.getGroupId() != -1) {
                    feature = getHelper().getFeatureDao().getFeature(feature.getGroupId());

                    if (feature.hasListName()) {
                        buffer.insert(0, feature.getListName().concat(" > "));
                        break;
                    }

                    buffer.insert(0, feature.getName().concat(" > "));
                }

                return buffer.toString();
            }

            return feature.getName();
        } catch (SQLException e) {
            L.e(LOG_TAG, "exception: " + e.getMessage(), e);
        }

        return "feature:" + featureId;
    }

    /**
     * E.g. view 0 (available) maps to page 1, view 1 (selected) to page 0, view 2 (remaining) to
     * page 2; view 3 and any other value give -1, which callers treat as no page.
     */
    private int getPageFromViewIndex(int viewId) {
        int page;

        switch (viewId) {
            case VIEW_ENTITIES_DISCARDED:
                // can't show entities discarded...
                page = -1;
                break;
            case VIEW_ENTITIES_REMAINING:
                page = PAGE_ENTITIES;
                break;
            case VIEW_FEATURES_AVAILABLE:
                page = PAGE_FEATURES;
                break;
            case VIEW_FEATURES_SELECTED:
                page = PAGE_SELECTIONS;
                break;
            default:
                page = -1;
                break;
        }

        return page;
    }

    /**
     * Drawer header that shows the selected key's title instead of its fixed text when the config
     * asks for it; read on every getName, so it follows key changes once the adapter is refreshed.
     */
    private class MainHeaderDrawerItem extends HeaderDrawerItem {
        public MainHeaderDrawerItem(String name) {
            super(name);
        }

        @Override
        public String getName() {
            if (LucidPlayerConfig.displayKeyTitleInStatusBar()) {
                // display the key title instead of header if enabled...
                return LucidPlayer.getInstance().getSelectedKey().getTitle();
            }

            return super.getName();
        }
    }

    /**
     * Keeps the player's main view index, title, options menu and bottom navigation in step with
     * the pager.
     */
    private class MainPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(final int position) {
            Timber.d("onPageSelected: %d", position);

            // Compared before storing, so the menu is rebuilt only when the position actually
            // changes.
            boolean viewChanged = (LucidPlayer.getInstance().getMainViewIndex() != position);
            LucidPlayer.getInstance().setMainViewIndex(position);

            if (SnackbarHelper.isShown()) {
                SnackbarHelper.dismiss();
            }

            setTitle(getPageTitle(position));

            // if viewChanged then invalidate the menu to show proper items
            // for the current pager position...
            if (viewChanged) {
                Timber.d("invalidating menus...");
                supportInvalidateOptionsMenu();
            }

            // Bottom navigation items are taken by position, so the menu must list them in pager
            // order: selections, features, entities.
            MenuItem item = mBottomNavigation.getMenu().getItem(position);

            if (!item.isChecked()) {
                item.setChecked(true);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Drawer row whose name and count are computed from its view index on each call; the initial
     * name and count are passed as null because both getters are overridden.
     */
    private class MainViewDrawerItem extends ViewDrawerItem {
        public MainViewDrawerItem(int viewIndex, String initName, String initCount) {
            super(viewIndex, initName, initCount);
        }

        @Override
        public String getName() {
            return getViewName(getViewIndex());
        }

        @Override
        public String getCount() {
            return getViewCount(getViewIndex());
        }
    }

    // The click listener for ListView in the navigation drawer
    private class DrawerListListener implements ListView.OnItemClickListener {
        /**
         * View rows change page or open the discarded screen; action rows dispatch on their name.
         * The finally block closes the drawer even if an action throws.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                DrawerItem item = mDrawerAdapter.getItem(position);

                if (item.getViewType() == DrawerItemType.VIEW_TYPE) {
                    ViewDrawerItem viewItem = (ViewDrawerItem) item;

                    int viewIndex = viewItem.getViewIndex();

                    // discarded entities open in their own activity...
                    if (VIEW_ENTITIES_DISCARDED == viewIndex) {
                        doOpenDiscarded();
                    } else {
                        int page = getPageFromViewIndex(viewIndex);

                        // Skips the page change when the row maps to no page or to the page
                        // already showing.
                        if (page >= 0 && getPageIndex() != page) {
                            mViewPager.setCurrentItem(page);
                        }
                    }
                } else if (item.getViewType() == DrawerItemType.ACTION_TYPE) {
                    ActionDrawerItem actionItem = (ActionDrawerItem) item;

                    String actionName = actionItem.getName();

                    L.d(LOG_TAG, "drawer.onItemClick, actionName: " + actionName);

                    if ("restart".equalsIgnoreCase(actionName)) {
                        doRestart();
                    } else if ("find_best".equalsIgnoreCase(actionName)) {
                        doFindBest();
                    } else if ("home".equalsIgnoreCase(actionName)) {
                        doHome();
                    } else if ("about".equalsIgnoreCase(actionName)) {
                        AboutAction action = new AboutAction(MainActivity.this);
                        action.execute();
                    } else if ("differences".equalsIgnoreCase(actionName)) {
                        doDifferences();
                    } else if ("downloads".equalsIgnoreCase(actionName)) {
                        DownloadsAction action = new DownloadsAction(MainActivity.this);
                        action.execute();
                    } else if ("glossary".equalsIgnoreCase(actionName)) {
                        GlossaryAction action = new GlossaryAction(MainActivity.this);
                        action.execute();
                    } else if ("howto".equalsIgnoreCase(actionName)) {
                        HowToAction action = new HowToAction(MainActivity.this);
                        action.execute();
                    } else if ("history".equalsIgnoreCase(actionName)) {
                        doHistory();
                    } else if ("reports".equalsIgnoreCase(actionName)) {
                        doReports();
                    } else if ("terms".equalsIgnoreCase(actionName)) {
                        TermsAction action = new TermsAction(MainActivity.this);
                        action.execute();
                    } else if ("tutorial".equalsIgnoreCase(actionName)) {
                        doTutorial();
                    } else if ("settings".equalsIgnoreCase(actionName)) {
                        SettingsAction action = new SettingsAction(MainActivity.this);
                        action.execute();
                    } else if ("subsets".equalsIgnoreCase(actionName)) {
                        // Unlike the toolbar subsets action, the drawer passes no subset type.
                        SubsetsAction action = new SubsetsAction(MainActivity.this);
                        action.execute();
                    }
                }
            } finally {
                // close the drawer
                mDrawerLayout.closeDrawer(mDrawerList);
            }
        }
    }

    /**
     * Creates one fragment per pager position and records a weak reference to each.
     */
    private class NavigationAdapter extends FragmentPagerAdapter {

        public NavigationAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            switch (position) {
                case PAGE_SELECTIONS:
                    fragment = new SelectionsFragment();
                    break;
                case PAGE_FEATURES:
                    fragment = new AvailableFragment();
                    break;
                case PAGE_ENTITIES:
                    fragment = new RemainingFragment();
                    break;
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);

            switch (position) {
                case PAGE_SELECTIONS:
                    mSelectionsFragmentRef = new WeakReference<>((SelectionsFragment) fragment);
                    break;
                case PAGE_FEATURES:
                    mFeaturesFragmentRef = new WeakReference<>((AvailableFragment) fragment);
                    break;
                case PAGE_ENTITIES:
                    mRemainingFragmentRef = new WeakReference<>((RemainingFragment) fragment);
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }
}
