/*
 * Builds menu item lists for an entity and checks a list for action rows. buildDiscardedMenu
 * appends to the caller's list in a fixed order: header, then an optional factsheet action, then
 * the why-discarded action.
 */
package com.belbeza.lucid.mobile.app.views.menu;

import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.utils.ResourceUtils;
import com.belbeza.lucid.mobile.app.utils.SpannableUtils;
import com.belbeza.lucid.mobile.app.views.entities.model.EntityItem;
import com.belbeza.lucid.mobile.app.views.menu.model.ActionMenuItem;
import com.belbeza.lucid.mobile.app.views.menu.model.BaseMenuItem;
import com.belbeza.lucid.mobile.app.views.menu.model.HeaderMenuItem;
import com.belbeza.lucid.mobile.app.views.menu.model.MenuItemType;

import java.util.List;

public class MenuHelper {

  public static void buildDiscardedMenu(EntityItem displayItem, List<BaseMenuItem> items) {
    CharSequence title = displayItem.getName();
    // The name is italicised only when the config asks for it; otherwise the plain name is the
    // header title.
    if (LucidPlayerConfig.italiciseNames()) {
      title = SpannableUtils.getItalicisedName(displayItem.getName());
    }
    items.add(new HeaderMenuItem(title));

    // The factsheet action is added only when the entity has a factsheet, so two or three items
    // are appended. Each action carries the entity id as its itemId.
    if (displayItem.hasFactsheet()) {
      ActionMenuItem menuItem = new ActionMenuItem(R.id.action_open_factsheet);
      menuItem.setItemId(displayItem.getId());
      menuItem.setTitle(ResourceUtils.getString(R.string.title_open_factsheet));
      items.add(menuItem);
    }

    ActionMenuItem menuItem = new ActionMenuItem(R.id.action_why_discarded);
    menuItem.setItemId(displayItem.getId());
    menuItem.setTitle(ResourceUtils.getString(R.string.title_why_discarded));
    items.add(menuItem);
  }

  /**
   * Returns true at the first ACTION_TYPE item. An empty list, or one holding only headers,
   * buttons or toggles, gives false.
   */
  public static boolean hasActionMenuItems(List<BaseMenuItem> menuItems) {
    boolean hasItems = false;
    for (BaseMenuItem menuItem : menuItems) {
      if (menuItem.getViewType() == MenuItemType.ACTION_TYPE) {
        hasItems = true;
        break;
      }
    }

    return hasItems;
  }
}
