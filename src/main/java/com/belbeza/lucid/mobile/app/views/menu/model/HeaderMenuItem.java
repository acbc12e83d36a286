/*
 * A parcelable header row holding a fixed CharSequence title, such as the possibly italicised
 * entity name from MenuHelper.
 */
package com.belbeza.lucid.mobile.app.views.menu.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class HeaderMenuItem extends BaseMenuItem {

  public static final Parcelable.Creator<HeaderMenuItem> CREATOR = new Parcelable.Creator<HeaderMenuItem>() {

    @Override
    public HeaderMenuItem createFromParcel(Parcel source) {
      return new HeaderMenuItem(source);
    }

    @Override
    public HeaderMenuItem[] newArray(int size) {
      return new HeaderMenuItem[size];
    }
  };
  private final CharSequence title;

  public HeaderMenuItem(CharSequence title) {
    super(MenuItemType.HEADER_TYPE);
    this.title = title;
  }

  public CharSequence getTitle() {
    return title;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // TextUtils writes the CharSequence with its parcelable spans, so styling like italics
    // survives the round trip. A plain writeString would lose it.
    TextUtils.writeToParcel(title, dest, flags);
  }

  private HeaderMenuItem(Parcel parcel) {
    super(parcel);
    title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
