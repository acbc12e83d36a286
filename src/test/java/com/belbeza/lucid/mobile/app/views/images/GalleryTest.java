/*
 * Checks the image gallery activity as it is reached from entity thumbnails, feature and state
 * thumbnails, an entity's image pager and a web page's JavaScript gallery interface, and checks
 * that the image grid fragment survives recreation. The shared FactSheetTest helpers main, row and
 * open start the main screen, find list rows by text and pick up each started activity.
 * assertShows inspects the gallery's view tree for the position counter and caption. The pager's
 * item index runs one ahead of the shown position: item 1 is the first image, and the item past
 * the last wraps back to the first.
 */
package com.belbeza.lucid.mobile.app.views.images;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.Ui;
import com.belbeza.lucid.mobile.app.ui.EntityActivity;
import com.belbeza.lucid.mobile.app.ui.ImageGalleryActivity;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.ui.webview.ImageGalleryInterface;
import com.belbeza.lucid.mobile.app.utils.TextUtils;
import com.belbeza.lucid.mobile.app.views.images.grid.ImageGridFragment;
import com.belbeza.lucid.mobile.app.views.images.model.GalleryImage;
import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static com.belbeza.lucid.mobile.app.ui.FactSheetTest.main;
import static com.belbeza.lucid.mobile.app.ui.FactSheetTest.open;
import static com.belbeza.lucid.mobile.app.ui.FactSheetTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fixed width and height qualifiers give every run the same layout, which the page-offset check in
 * the second test relies on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h960dp")
public class GalleryTest {

    @Test
    public void entityThumbnailOpensASwipeableWrappingGalleryWithCaptionsAndOverlaysToTapAway() {
        MainActivity main = main();
        row(main, "Oak").findViewById(R.id.image_layout).performClick();
        ImageGalleryActivity gallery = gallery();
        ViewPager pager = gallery.findViewById(R.id.view_pager);
        assertShows(gallery, "1/2", "Oak leaf");
        // Item 2 shows position 2/2, so item 0 lies before the first image, and item 3 wraps round
        // to 1/2.
        pager.setCurrentItem(2);
        assertShows(gallery, "2/2", "Acorns");
        pager.setCurrentItem(3);  // the page past the last is the first again
        assertShows(gallery, "1/2", "Oak leaf");

        View overlay = gallery.findViewById(R.id.navigation_layout);
        // Child 0 is the first page the pager has attached; tapping its image toggles the
        // navigation overlay.
        View image = pager.getChildAt(0).findViewById(R.id.image_view);
        image.performClick();
        // Idling for a second lets the fade run to its end before alpha is read: 0 after the first
        // tap, 1 after the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, overlay.getAlpha(), 0f);
        image.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, overlay.getAlpha(), 0f);
        gallery.findViewById(R.id.close_container).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void featureAndStateThumbnailsAndTheSheetImagePagerOpenTheirImages() {
        MainActivity main = main();
        main.findViewById(R.id.page_features).performClick();
        row(main, "Leaves").performClick();
        View leafShape = row(main, "Leaf shape");
        // A feature thumbnail opens a gallery with only that feature's image, hence 1/1.
        leafShape.findViewById(R.id.image_layout).performClick();
        assertShows(gallery(), "1/1", "Leaf shapes");

        // a state's gallery holds every image of its feature and opens at the image its thumbnail is named after
        leafShape.performClick();
        row(main, "Toothed").findViewById(R.id.image_layout).performClick();
        Ui.settle();
        ImageGalleryActivity states = gallery();
        assertShows(states, "3/3", "Toothed leaf");
        // Item 3 matches position 3/3 because of the leading wrap item.
        assertEquals(3, ((ViewPager) states.findViewById(R.id.view_pager)).getCurrentItem());

        main.findViewById(R.id.page_entities).performClick();
        row(main, "Oak").performClick();
        EntityActivity oak = open(EntityActivity.class);
        ViewPager images = oak.findViewById(R.id.pager);
        images.setCurrentItem(1);
        // The pager's children come in no fixed order, so the selected page is found by position:
        // with two images only the second lies right of left 0.
        for (int i = 0; i < images.getChildCount(); i++) {
            if (images.getChildAt(i).getLeft() > 0) images.getChildAt(i).findViewById(R.id.image_view).performClick();
        }
        assertShows(gallery(), "2/2", "Acorns");
    }

    @Test
    public void pageGalleryOpenShowsTheGivenImagesWithCleanedCaptionsInDarkOrLightMode() {
        Intent about = new Intent(RuntimeEnvironment.getApplication(), IntroContentActivity.class)
                .putExtra("_content_path", "intro/about.html");
        IntroContentActivity page = Robolectric.buildActivity(IntroContentActivity.class, about).setup().get();
        WebView web = Ui.find(page.getWindow().getDecorView(), WebView.class);
        // The object the page exposes to JavaScript under the name gallery.
        ImageGalleryInterface gallery = (ImageGalleryInterface) shadowOf(web).getJavascriptInterface("gallery");
        // as the about page's link calls it
        gallery.open("[\"file:///android_asset/main/images/needle_1.png\",\"file:///android_asset/main/images/lobed_1.png\"]",
                "[\"<p>needle-like.</p>\",\"Lobed\"]", 1);
        // A peek leaves the intent queued for gallery() below, and the test keeps it to read its
        // extras and start it again in light mode.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ImageGalleryActivity dark = gallery();
        // Index 1 opens the gallery at the second image, so it shows 2/2 and its plain caption.
        assertShows(dark, "2/2", "Lobed");
        ((ViewPager) dark.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The caption <p>needle-like.</p> comes back as Needle-like: tags and the final period go
        // and the first letter is raised.
        assertShows(dark, "1/2", "Needle-like");
        assertEquals(Color.WHITE, ((TextView) dark.findViewById(R.id.position)).getCurrentTextColor());
        assertEquals("main/images/needle_1.png",
                intent.<GalleryImage>getParcelableArrayListExtra("_gallery_images").get(0).getFilename());

        // Mode 1 on the same intent switches the counter text from white to black.
        intent.putExtra("_gallery_mode", 1);
        ImageGalleryActivity light = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
        assertEquals(Color.BLACK, ((TextView) light.findViewById(R.id.position)).getCurrentTextColor());

        // captions that do not pair up with the images are all dropped
        gallery.open("[\"file:///android_asset/main/images/oak_1.png\",\"file:///android_asset/main/images/oak_2.png\"]",
                "[\"Oak\"]", 0);
        // One caption for two images does not pair up, so none is shown and the caption view is
        // GONE.
        ImageGalleryActivity uncaptioned = gallery();
        assertShows(uncaptioned, "1/2");
        assertEquals(View.GONE, uncaptioned.findViewById(R.id.caption).getVisibility());
        // a caption with no paragraph comes back as it is
        assertEquals("Lobed", TextUtils.removeEnclosingParagraphTags("Lobed"));
    }

    @Test
    public void theImageGridKeepsItsImagesWhenItsScreenIsRecreated() {
        // A bare FragmentActivity hosts the fragment, so only the fragment's own saved state can
        // restore the images.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, ImageGridFragment.newInstance(
                Arrays.asList(new GalleryImage("main/images/oak_1.png"), new GalleryImage("main/images/oak_2.png")))).commitNow();
        // Recreation destroys and rebuilds the activity, and the fragment manager restores the
        // fragment, which must still hold both images.
        host.recreate();
        RecyclerView grid = host.get().findViewById(R.id.recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    private static void assertShows(ImageGalleryActivity gallery, String... texts) {
        List<String> shown = Ui.texts(gallery.getWindow().getDecorView());
        // Order plays no part; a failure message lists every text found.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(texts)));
    }

    private static ImageGalleryActivity gallery() {
        return open(ImageGalleryActivity.class);
    }
}
