/*
 * Bridges a JavaScript call from a WebView page into the native image gallery. open receives two
 * JSON array strings, one of image URLs and one of caption HTML. It turns each URL into an asset
 * path wrapped in a GalleryImage and tidies the caption at the same position. It then hands the
 * list and the starting index to ImageGalleryHelper.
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

import org.json.JSONArray;
import org.json.JSONException;

public class ImageGalleryInterface {

    private static final String LOG_TAG = "ImageGalleryInterface";

    private Context mContext;

    /** Instantiate the interface and set the context */
    public ImageGalleryInterface(Context context) {

        this.mContext = context;
    }

    /**
     * Called from page script. If either string is not a valid JSON array, the loop stops at that
     * point and the gallery still opens with the images built so far, which may be none.
     */
    @JavascriptInterface
    public void open(String dataSrcArray, String dataSubHtmlArray, int index) {

        L.d(LOG_TAG, "imageGallery, dataSrcArray: " + dataSrcArray);
        L.d(LOG_TAG, "imageGallery, dataSubHtmlArray: " + dataSubHtmlArray);
        L.d(LOG_TAG, "imageGallery, index: " + index);

        ArrayList<GalleryImage> images = new ArrayList<GalleryImage>();

        try {

            JSONArray imagesArray = new JSONArray(dataSrcArray);
            JSONArray subtitles = new JSONArray(dataSubHtmlArray);

            // Captions are matched to images by position, so a length mismatch drops every caption
            // rather than pairing them wrongly. For example, 3 URLs and 2 captions give 3 images
            // with empty captions.
            boolean imgCaptionsVisible = (imagesArray.length() == subtitles.length());
            if(!imgCaptionsVisible) {

                L.w(LOG_TAG, "srcArray.len != subHtmlArray.len");
            }

            for(int x = 0; x < imagesArray.length(); x++) {

                GalleryImage galleryImage = new GalleryImage(AssetsUtils.getAssetPathFromUrl(imagesArray.getString(x)));

                String imgCaption = "";
                // An empty caption entry leaves the caption as the empty string.
                if(imgCaptionsVisible && StringUtils.isNotEmpty(subtitles.getString(x))) {

                    imgCaption = subtitles.getString(x).trim();
                    L.v(LOG_TAG, "caption: " + imgCaption);

                    if(TextUtils.hasEnclosingParagraphTags(imgCaption)) {

                        imgCaption = TextUtils.removeEnclosingParagraphTags(imgCaption);
                        L.v(LOG_TAG, "caption: " + imgCaption);
                    }

                    imgCaption = TextUtils.capitalise(imgCaption);

                    // Only one trailing period is removed, so "A view." becomes "A view".
                    if(imgCaption.endsWith(".")) {

                        imgCaption = imgCaption.substring(0, imgCaption.length() -1);
                    }
                }

                galleryImage.setCaption(imgCaption);

                images.add(galleryImage);
            }

        } catch (JSONException e) {}

        // The index is passed on as given and is not checked against the number of images.
        ImageGalleryHelper.openImageGallery(mContext, images, -1, index);
    }
}
