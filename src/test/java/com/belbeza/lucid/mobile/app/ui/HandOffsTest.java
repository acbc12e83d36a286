/*
 * Checks what leaves the app when drawer and menu actions run. The test reads the intent each
 * action started and asserts its target, action and extras. It builds only the in-app tutorial
 * page, to see which asset that page loads. The entity helpers open an entity sheet from a tapped
 * row and fire one of its options menu items.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.webkit.WebView;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.Ui;
import com.belbeza.lucid.mobile.app.views.content.ContentActivity;
import com.belbeza.lucid.mobile.app.views.settings.DownloadsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J23 tutorial page, and hand-offs to components outside the app (the intent sent is the result). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h960dp")
public class HandOffsTest {

    @Test
    public void tutorialOpensTheKeysPageAndReportsReportAndShareSendTheirActions() throws Exception {
        MainActivity main = Ui.startMain().get();
        DownloadsTest.drawer(main, "tutorial");
        Intent tutorial = shadowOf(main).getNextStartedActivity();
        // Resolving through the package manager shows where the intent goes, whether or not it
        // names a class.
        assertEquals(ContentActivity.class.getName(), main.getPackageManager().resolveActivity(tutorial, 0).activityInfo.name);
        ContentActivity page = Robolectric.buildActivity(ContentActivity.class, tutorial).setup().get();
        WebView web = Ui.find(page.getWindow().getDecorView(), WebView.class);
        assertEquals("file:///android_asset/main/text/tutorial.htm", shadowOf(web).getLastLoadedUrl());
        DownloadsTest.drawer(main, "reports");
        Intent reports = shadowOf(main).getNextStartedActivity();
        assertEquals("com.belbeza.lucid.mobile.action.REPORT_LIST", reports.getAction());
        // The reports list is opened with the bare action and no extras at all.
        assertNull(reports.getExtras());

        main.findViewById(R.id.page_entities).performClick();
        Ui.settle();
        Intent report = menu(entity(main, "Oak"), R.id.submit_report);
        assertEquals("com.belbeza.lucid.mobile.action.REPORT", report.getAction());
        // Report and share intents carry the sheet's entity id and item type. Both use the same
        // type value for an entity sheet; Oak is id 1 and Maple id 2.
        assertEquals(1, report.getIntExtra("_item_id", -1));
        assertEquals(3, report.getByteExtra("_item_type", (byte) 0));
        Intent share = menu(entity(main, "Maple"), R.id.share_factsheet);
        assertEquals("com.belbeza.lucid.mobile.action.SHARE_FACTSHEET", share.getAction());
        assertEquals(2, share.getIntExtra("_item_id", -1));
        assertEquals(3, share.getByteExtra("_item_type", (byte) 0));
    }

    static Activity entity(MainActivity main, String name) {
        DownloadsTest.rowOf(main.getWindow().getDecorView(), name).performClick();
        Activity entity = Robolectric.buildActivity(EntityActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Ui.settle();
        return entity;
    }

    /** Picks the item from the screen's options menu and returns the intent it sent. */
    static Intent menu(Activity activity, int id) {
        MenuItem item = shadowOf(activity).getOptionsMenu().findItem(id);
        // Calls the handler directly, the same path a tap on the item takes. findItem gives null
        // if the menu lacks the id.
        activity.onOptionsItemSelected(item);
        // Null when the item started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }
}
