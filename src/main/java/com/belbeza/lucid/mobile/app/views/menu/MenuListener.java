/*
 * Callback that receives the position and item picked in the menu.
 */
package com.belbeza.lucid.mobile.app.views.menu;

import com.belbeza.lucid.mobile.app.views.menu.model.BaseMenuItem;

public interface MenuListener {

   void onMenuItemSelected(int position, BaseMenuItem item);
}
