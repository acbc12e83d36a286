/*
 * Looks up ImageGridViewHolder's imageLayout and imageView inside source and stores them on the
 * holder; unbind nulls both. The two lookups are required, so a row layout lacking
 * R.id.image_layout or R.id.image_view fails at construction. Unbind can be called only once.
 */
package com.belbeza.lucid.mobile.app.views.images.grid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class ImageGridViewHolder_ViewBinding implements Unbinder {
  private ImageGridViewHolder target;

  @UiThread
  public ImageGridViewHolder_ViewBinding(ImageGridViewHolder target, View source) {
    this.target = target;

    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imageLayout'", ViewGroup.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageGridViewHolder target = this.target;
    // Target is cleared first, so calling unbind again reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageLayout = null;
    target.imageView = null;
  }
}
