/*
 * Shared constant values gathered in one interface; because it extends Extras and Intents, a class
 * implementing Constants sees all three sets of names unqualified.
 */
package com.belbeza.lucid.mobile.app.constants;

public interface Constants extends Extras, Intents {

    String APP_URL_PREFIX = "app:";
    String ACTION_URL_PREFIX = "action:";
    /**
     * The standard Android URL prefix under which a WebView loads files from the app's assets
     * folder.
     */
    String ASSETS_URL_PREFIX = "file:///android_asset/";

    String TAG_DIALOG_CONFIRM = "_confirm_dialog";
    String TAG_DIALOG_ERROR = "_error_dialog";
    String TAG_DIALOG_PROGRESS = "_progress_dialog";
    String TAG_BOTTOM_MENU = "_bottom_menu";

    String CHARSET_UTF8 = "utf-8";
    String MIME_TEXT_HTML = "text/html";

    /**
     * Dialog ids run from 1001 to 1005 and are each distinct, so comparing an id tells the dialogs
     * apart.
     */
    int DIALOG_BACK_PRESSED = 1001;
    int DIALOG_RESTART_KEY = 1002;
    int DIALOG_UNSELECT_DEPS = 1003;
    int DIALOG_WARNING = 1004;
    int DIALOG_WARNING_RESTART = 1005;

    int ENTITY_PAGER_REMAINING = 0;
    int ENTITY_PAGER_ALL = 1;

    byte LIST_FEATURES_AVAILABLE = 0;
    byte LIST_FEATURES_CHOSEN = 1;

    /**
     * Request codes run from 2000 to 2004, distinct from each other and from the dialog ids above.
     */
    int REQUEST_MENU = 2000;
    int REQUEST_FEATURE = 2001;
    int REQUEST_HISTORY = 2002;
    int REQUEST_SETTINGS = 2003;
    int REQUEST_SUBSETS = 2004;

    String IMAGES_PATH = "images";
    String EMPTY = "";

    boolean UI_DEBUG = true;
    boolean USE_GLIDE = true;

}
