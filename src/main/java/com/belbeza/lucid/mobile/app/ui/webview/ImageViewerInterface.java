/*
 * Opens a single image from a WebView page in the native gallery. open turns the URL into an asset
 * path and cleans the caption HTML the same way as the multi-image bridge: trim, strip enclosing
 * paragraph tags, capitalise, and drop one trailing period. It passes a one-element list to
 * ImageGalleryHelper.
 */
package com.belbeza.lucid.mobile.app.ui.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.belbeza.lucid.mobile.app.ui.helpers.ImageGalleryHelper;
import com.belbeza.lucid.mobile.app.utils.AssetsUtils;
import com.belbeza.lucid.mobile.app.utils.TextUtils;
import com.belbeza.lucid.mobile.app.views.images.model.GalleryImage;
import com.belbeza.lucid.mobile.core.utils.L;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.util.ArrayList;

public class ImageViewerInterface {

    private static final String LOG_TAG = "ImageViewerInterface";

    private Context mContext;

    /** Instantiate the interface and set the context */
    public ImageViewerInterface(Context context) {

        this.mContext = context;
    }

    @JavascriptInterface
    public void open(String src, String subHtml) {

        L.d(LOG_TAG, "open, src: "+ src + ", subHtml: " + subHtml);

        GalleryImage galleryImage = new GalleryImage(AssetsUtils.getAssetPathFromUrl(src));

        String imgCaption = "";
        // A null or empty subHtml leaves the caption as an empty string.
        if(StringUtils.isNotEmpty(subHtml)) {

            imgCaption = subHtml.trim();

            if(TextUtils.hasEnclosingParagraphTags(imgCaption)) {

                imgCaption = TextUtils.removeEnclosingParagraphTags(imgCaption);
            }

            imgCaption = TextUtils.capitalise(imgCaption);

            if(imgCaption.endsWith(".")) {

                imgCaption = imgCaption.substring(0, imgCaption.length() -1);
            }
        }
        galleryImage.setCaption(imgCaption);

        ArrayList<GalleryImage> images = new ArrayList<GalleryImage>();
        images.add(galleryImage);

        // Start position 0 selects the only image in the list.
        ImageGalleryHelper.openImageGallery(mContext, images, -1, 0);
    }
}
