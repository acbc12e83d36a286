/*
 * View contract for the settings screen: it can open the downloads screen.
 */
package com.belbeza.lucid.mobile.app.views.settings;

import com.belbeza.lucid.mobile.app.views.BaseView;

public interface SettingsView extends BaseView {

    void openDownloads();

}
