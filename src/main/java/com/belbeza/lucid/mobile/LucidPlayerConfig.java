/*
 * Exposes app options as static getters that read Android resource values through LucidPlayer's
 * application Context. Each getter other than DEFAULT_VIEW_INDEX does a fresh resource lookup on
 * every call, so nothing is cached and values follow the current resource configuration. All
 * lookups need LucidPlayer.onCreate to have set the instance first, or LucidPlayer.getContext
 * throws IllegalStateException. The getters are grouped by area: feature toggles, welcome and
 * message prompts, entity, feature, state and image display, search and reporting actions,
 * expansion files, remote images and WebView settings.
 */
package com.belbeza.lucid.mobile;

/**
 * Configurator for various app options.
 */
@SuppressWarnings({"unused", "SameParameterValue"})
public final class LucidPlayerConfig {

    // Read once when the class is first loaded, so later resource changes are not picked up;
    // loading the class before onCreate fails inside the static initialiser and surfaces as
    // ExceptionInInitializerError.
    public static final int DEFAULT_VIEW_INDEX = getInteger(R.integer.default_view_index);

    // This helper and the three below it fetch the Context on each call; Resources throws
    // NotFoundException if the id has no value in the current configuration.
    private static int getInteger(int id) {
        return LucidPlayer.getContext().getResources().getInteger(id);
    }

    private static boolean getBoolean(int id) {
        return LucidPlayer.getContext().getResources().getBoolean(id);
    }

    private static String getString(int id) {
        return LucidPlayer.getContext().getResources().getString(id);
    }

    private static String[] getStringArray(int id) {
        return LucidPlayer.getContext().getResources().getStringArray(id);
    }

    // Returned exactly as stored in the string resource, with no trimming or validation.
    public static String appPublicKey() {
        return getString(R.string.app_public_key);
    }

    /**
     * Whether to ask for confirmation on exiting the key when identifying.
     *
     * @return confirm key exit
     */
    public static boolean confirmKeyExit() {
        return getBoolean(R.bool.confirm_key_exit);
    }

    /**
     * Whether to ask for confirmation on restarting the same key when identifying.
     *
     * @return confirm key restart
     */
    public static boolean confirmKeyRestart() {
        return getBoolean(R.bool.confirm_key_restart);
    }

    /**
     * Whether to ask for confirmation when unselecting dependent features.
     *
     * @return confirm unselect dependents
     */
    public static boolean confirmUnselectDependents() {
        return getBoolean(R.bool.confirm_unselect_dependents);
    }

    public static boolean displayKeyTitleInStatusBar() {
        return getBoolean(R.bool.display_key_title_in_status_bar);
    }

    // This flag and the other enable flags checked in LucidPlayer are only global gates there; for
    // example with enable_about true but the selected key's flag false, isAboutEnabled returns
    // false.
    public static boolean enableAbout() {
        return getBoolean(R.bool.enable_about);
    }

    public static boolean enableBest() {
        return getBoolean(R.bool.enable_best);
    }

    public static boolean enableDifferences() {
        return getBoolean(R.bool.enable_differences);
    }

    public static boolean enableDownloads() {
        return getBoolean(R.bool.enable_downloads);
    }

    public static boolean enableGlossary() {
        return getBoolean(R.bool.enable_glossary);
    }

    public static boolean enableHistory() {
        return getBoolean(R.bool.enable_history);
    }

    public static boolean enableHome() {
        return getBoolean(R.bool.enable_home);
    }

    public static boolean enableHowto() {
        return getBoolean(R.bool.enable_howto);
    }

    public static boolean enableReporting() {
        return getBoolean(R.bool.enable_reporting);
    }

    public static boolean enableSettings() {
        return getBoolean(R.bool.enable_settings);
    }

    // Unlike the other enable flags used by LucidPlayer, this one alone decides
    // isShareFactsheetEnabled, with no per-key flag.
    public static boolean enableShareFactsheet() {
        return getBoolean(R.bool.enable_share_factsheet);
    }

    public static boolean enableSubsets() {
        return getBoolean(R.bool.enable_subsets);
    }

    public static boolean enableTerms() {
        return getBoolean(R.bool.enable_terms);
    }

    public static boolean enableTutorial() {
        return getBoolean(R.bool.enable_tutorial);
    }

    /**
     * Whether the app has a splash screen at startup.
     *
     * @return present
     */
    public static boolean hasSplashScreen() {
        return getBoolean(R.bool.has_splash_screen);
    }

    public static boolean hasIntroPage() {
        return getBoolean(R.bool.has_intro_page);
    }


    // Its companion historyConfirmRemoveOldSessions below is a separate resource, so each flag
    // must be set on its own.
    public static boolean historyRemoveOldSessions() {
        return getBoolean(R.bool.history_remove_old_sessions);
    }

    public static boolean historyConfirmRemoveOldSessions() {
        return getBoolean(R.bool.history_confirm_remove_old_sessions);
    }

    /**
     * Whether to show captions in the ImagePager.
     *
     * @return show captions
     */
    public static boolean imagePagerCaptions() {
        return getBoolean(R.bool.image_pager_captions);
    }

    public static String introActionName() {
        return getString(R.string.intro_action_name);
    }

    public static boolean italiciseNames() {
        return getBoolean(R.bool.italicise_names);
    }

    public static boolean italiciseOtherNames() {
        return getBoolean(R.bool.italicise_other_names);
    }

    public static boolean showDiscardedMessage() {
        return getBoolean(R.bool.show_discarded_message);
    }

    public static boolean showDifferencesMessage() {
        return getBoolean(R.bool.show_differences_message);
    }

    public static boolean showFindBestMessage() {
        return getBoolean(R.bool.show_find_best_message);
    }

    public static boolean showWelcome() {
        // True when either flag is true; if the message flag is true, the notification flag is not
        // read.
        return showWelcomeMessage() || showWelcomeNotification();
    }

    public static boolean showWelcomeMessage() {
        return getBoolean(R.bool.show_welcome_message);
    }

    public static boolean showWelcomeNotification() {
        return getBoolean(R.bool.show_welcome_notification);
    }

    public static boolean showWarningMessage() {
        return getBoolean(R.bool.show_warning_message);
    }

    public static boolean mainPager() {
        return getBoolean(R.bool.main_pager);
    }

    // entities config

    /**
     * Whether to use ImagePager in the Factsheet.
     *
     * @return use pager
     */
    public static boolean entityPager() {
        return getBoolean(R.bool.entity_pager);
    }

    // Returned as the raw integer from resources with no range check here.
    public static int entityPagerMode() {
        return getInteger(R.integer.entity_pager_mode);
    }

    public static boolean entityFastScroll() {
        return getBoolean(R.bool.entity_fast_scroll);
    }

    public static boolean entityImageGallery() {
        return getBoolean(R.bool.entity_image_gallery);
    }

    public static boolean entityNameAsTitle() {
        return getBoolean(R.bool.entity_name_as_title);
    }

    /**
     * Whether to show factsheet title.
     *
     * @return show title
     */
    public static boolean entityShowTitle() {
        return getBoolean(R.bool.entity_show_title);
    }

    public static boolean entityTextIcons() {
        return getBoolean(R.bool.entity_text_icons);
    }

    public static boolean entityWebview() {
        return getBoolean(R.bool.entity_webview);
    }

    // feature config

    public static boolean featurePager() {
        return getBoolean(R.bool.feature_pager);
    }

    public static boolean featureImageGallery() {
        return getBoolean(R.bool.feature_image_gallery);
    }

    public static boolean featureTextIcons() {
        return getBoolean(R.bool.feature_text_icons);
    }

    public static boolean featureTitleFromGroup() {
        return getBoolean(R.bool.feature_title_from_group);
    }

    public static boolean featureWebview() {
        return getBoolean(R.bool.feature_webview);
    }

    // state config

    public static boolean statePager() {
        return getBoolean(R.bool.state_pager);
    }

    public static boolean stateImageGallery() {
        return getBoolean(R.bool.state_image_gallery);
    }

    public static boolean stateTextIcons() {
        return getBoolean(R.bool.state_text_icons);
    }

    public static boolean stateWebview() {
        return getBoolean(R.bool.state_webview);
    }

    // image config

    public static boolean imagePager() {
        return getBoolean(R.bool.image_pager);
    }

    public static boolean imageGrid() {
        return getBoolean(R.bool.image_grid);
    }

    public static boolean imageGridAspectFit() {
        return getBoolean(R.bool.image_grid_aspect_fit);
    }

    public static boolean cleanImageCaptions() {
        return getBoolean(R.bool.clean_image_captions);
    }

    // misc

    public static int taskProgressDialogDelay() {
        // Returned as stored in the integer resource, without clamping or unit conversion here.
        return getInteger(R.integer.task_progress_dialog_delay);
    }

    /**
     * Whether thumbnails should open factsheets.
     *
     * @return thumbnails open factsheets
     */
    public static boolean thumbnailsOpenFactsheets() {
        return getBoolean(R.bool.thumbnails_open_factsheets);
    }

    public static boolean useCustomSearch() {
        return getBoolean(R.bool.use_custom_search);
    }

    public static String searchActionName() {
        return getString(R.string.search_action_name);
    }

    public static boolean useKeyResources() {
        return getBoolean(R.bool.use_key_resources);
    }

    public static boolean useSharedImages() {
        return getBoolean(R.bool.use_shared_images);
    }

    public static boolean useTitleAsImageCaption() {
        return getBoolean(R.bool.use_title_as_image_caption);
    }

    public static boolean colorEntityGroups() {
        return getBoolean(R.bool.color_entity_groups);
    }

    public static String reportingActionName() {
        return getString(R.string.reporting_action_name);
    }

    public static boolean reportingMenuEnabled() {
        return getBoolean(R.bool.reporting_menu_enabled);
    }

    public static boolean reportingToolbarEnabled() {
        return getBoolean(R.bool.reporting_toolbar_enabled);
    }

    public static String reportListActionName() {
        return getString(R.string.report_list_action_name);
    }

    public static boolean reportListFromNavDrawer() {
        return getBoolean(R.bool.report_list_from_nav_drawer);
    }

    public static String shareFactsheetActionName() {
        return getString(R.string.share_factsheet_action_name);
    }

    public static String tutorialActionName() {
        return getString(R.string.tutorial_action_name);
    }

    // expansion file config

    public static boolean hasExpansionFile() {
        return getBoolean(R.bool.has_expansion_file);
    }

    public static boolean debugExpansionPaths() {
        return getBoolean(R.bool.debug_expansion_paths);
    }

    // Elements come back in the order they are listed in the array resource.
    public static String[] getExpansionPathPrefixes() {
        return getStringArray(R.array.expansion_path_prefixes);
    }

    // remote image config

    public static boolean hasRemoteImages() {
        return getBoolean(R.bool.has_remote_images);
    }

    public static String remotePathPrefix() {
        return getString(R.string.remote_path_prefix);
    }

    // webview config

    public static boolean webViewEnableHwAccel() {
        return getBoolean(R.bool.webview_enable_hw_accel);
    }

    public static boolean webViewEnableJavascript() {
        return getBoolean(R.bool.webview_enable_javascript);
    }

    public static boolean webViewEnableZoom() {
        return getBoolean(R.bool.webview_enable_zoom);
    }

    public static boolean webViewExternalUrlsSystemViewer() {
        return getBoolean(R.bool.webview_external_urls_system_viewer);
    }

    public static String[] italicSeparators() {
        // Calls Resources directly instead of the getStringArray helper, with the same lookup and
        // the same failure cases.
        return LucidPlayer.getContext().getResources().getStringArray(R.array.italic_separators);
    }

    public static String defaultSubsets() {
        // A single string; any splitting into subset names is left to the caller.
        return getString(R.string.default_subsets);
    }
}
