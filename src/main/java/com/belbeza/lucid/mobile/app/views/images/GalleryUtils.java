/*
 * Turns core Image records into GalleryImage view models. convertImages maps a list one by one,
 * keeping its order, and convertImage resolves the file path through MediaUtils, normalises the
 * caption and copies the size across.
 */
package com.belbeza.lucid.mobile.app.views.images;

import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.app.utils.MediaUtils;
import com.belbeza.lucid.mobile.app.utils.TextUtils;
import com.belbeza.lucid.mobile.app.views.images.model.GalleryImage;
import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryUtils {
    public static ArrayList<GalleryImage> convertImages(List<Image> images) {
        ArrayList<GalleryImage> galleryImages = new ArrayList<>();
        for (Image image : images) {
            galleryImages.add(convertImage(image));
        }
        return galleryImages;
    }

    public static GalleryImage convertImage(Image image) {
        String imagePath = MediaUtils.getImagePath(image.getFilename());

        String caption = "";
        // A caption that isNotEmpty rejects stays as the empty string, so the steps below never
        // work on null. An accepted caption is trimmed first, so "Sunset. " ends as "Sunset".
        if (StringUtils.isNotEmpty(image.getCaption())) {
            caption = image.getCaption().trim();
        }

        // Paragraph-tag stripping and capitalising happen only when the player config asks for
        // cleaned captions.
        if (LucidPlayerConfig.cleanImageCaptions()) {
            if (TextUtils.hasEnclosingParagraphTags(caption)) {
                caption = TextUtils.removeEnclosingParagraphTags(caption);
            }
            caption = TextUtils.capitalise(caption);
        }

        // Remove a trailing full stop from the caption
        if (caption.endsWith(".")) {
            caption = caption.substring(0, caption.length() - 1);
        }

        GalleryImage galleryImage = new GalleryImage(imagePath);
        galleryImage.setCaption(caption);
        galleryImage.setSize(image.getSize());

        return galleryImage;
    }
}
