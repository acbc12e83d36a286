/*
 * Drives the feedback form end to end under Robolectric: the intro screen's web view is handed the
 * feedback action, the form it starts is filled in and submitted, and the test then reads what the
 * form logged and what the stub server received. Only the first test starts a stub, as a separate
 * process on the port named by the feedback base URL resource. It gets the shared posted list and
 * is killed in stopServer. submit plants a Timber debug tree so the form's log lines reach
 * ShadowLog, where logged() picks them out, and stopServer uproots that same tree after every
 * test.
 */
package com.belbeza.lucid.mobile.app.views.feedback;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.Ui;
import com.belbeza.lucid.mobile.app.views.intro.IntroHomeActivity;
import com.belbeza.lucid.mobile.app.views.settings.DownloadsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

import timber.log.Timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28: the feedback form posts to stubs/FeedbackServer.java. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Handed to the stub launcher; the first test requires exactly one entry, so a doubled post
     * fails the test.
     */
    final List<String> posted = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Kept in a field so stopServer uproots the very instance submit planted; otherwise logging
     * from one test would carry into the next.
     */
    final Timber.Tree debug = new Timber.DebugTree();
    /**
     * Stays null in the tests that start no stub, where stopServer only uproots the tree.
     */
    Process server;

    @After
    public void stopServer() throws InterruptedException {
        Timber.uproot(debug);
        // Waiting for the process to end frees its port before the next test can start another
        // stub.
        if (server != null) server.destroyForcibly().waitFor();
    }

    @Test
    public void introFeedbackLinkOpensTheFormWhichSendsWhatWasTyped() throws Exception {
        File kept = new File(RuntimeEnvironment.getApplication().getCacheDir(), "feedback.txt");
        // Taking the port from feedback_base_url makes the stub listen where the app posts.
        server = DownloadsTest.startStub(posted, "stubs/FeedbackServer.java", String.valueOf(port()), kept.getPath());
        final StringBuilder network = new StringBuilder();
        // Collects every message OkHttp writes through java.util.logging, so the test can check
        // that the typed address never shows up in network logging.
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { network.append(record.getMessage()).append('\n'); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(handler);
        // The handler is removed in finally because the logger is shared by the whole JVM and
        // would otherwise keep collecting in later tests.
        try {
            submit();
        } finally {
            Logger.getLogger(OkHttpClient.class.getName()).removeHandler(handler);
        }
        // what was typed is not written to the log
        assertFalse(network.toString(), network.toString().contains("ann@example.org"));
        assertEquals(Collections.singletonList("POST /feedback 1 "
                + "{\"name\":\"Ann Lee\",\"email\":\"ann@example.org\",\"message\":\"Yew is missing a photo.\",\"app_name\":\".mobile\"}"), posted);
        assertTrue(logged().contains("onSubmitResponse"));
    }

    @Test
    public void unreachableServerIsReportedAsAnErrorNotAResponse() throws Exception {
        // No stub is started here, so the post to the configured port is refused and the failure
        // text is logged instead of onSubmitResponse.
        submit();
        String log = logged();
        assertTrue(log, log.startsWith("Error: Failed to connect to localhost/") && !log.contains("onSubmitResponse"));
    }

    @Test
    public void closingTheFormDropsTheAnswerStillOnItsWay() throws Exception {
        submit(true);
        // An empty result means neither the response nor the error callback logged anything after
        // the form was destroyed.
        assertEquals("", logged());
    }

    void submit() throws Exception {
        submit(false);
    }

    /** Fills in the form from the intro's link and sends it; closes the form at once if asked. */
    void submit(boolean close) throws Exception {
        Timber.plant(debug);
        Intent home = new Intent(RuntimeEnvironment.getApplication().getString(R.string.intro_action_name));
        Activity intro = Robolectric.buildActivity(IntroHomeActivity.class, home).setup().get();
        WebView web = Ui.find(intro.getWindow().getDecorView(), WebView.class);
        // Acts as a tap on the page's feedback link; the intro starts the form, whose intent is
        // then taken from the started-activity queue.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "action:feedback");
        ActivityController<FeedbackActivity> controller =
                Robolectric.buildActivity(FeedbackActivity.class, shadowOf(intro).getNextStartedActivity()).setup();
        Activity form = controller.get();
        ((TextView) form.findViewById(R.id.name_input)).setText("Ann Lee");
        ((TextView) form.findViewById(R.id.email_input)).setText("ann@example.org");
        ((TextView) form.findViewById(R.id.message_input)).setText("Yew is missing a photo.");
        form.findViewById(R.id.submit_button).performClick();
        if (close) controller.pause().stop().destroy();
        // Settles at most 20 times, or 4 when the form was closed, and stops as soon as anything
        // is logged; the closed case expects nothing, so fewer rounds suffice.
        for (int i = 0; i < (close ? 4 : 20) && logged().isEmpty(); i++) Ui.settle();
    }

    static int port() {
        // URI.getPort returns -1 when the URL names no port.
        return URI.create(RuntimeEnvironment.getApplication().getString(R.string.feedback_base_url)).getPort();
    }

    /** What the form logged once the server's answer, or the failure, came back. */
    static String logged() {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The submitClicked line is skipped because it is logged on the click itself, so the
            // result stays empty until a response or a failure is logged.
            if (item.tag.matches("(Base|Feedback)Fragment") && !item.msg.startsWith("submitClicked")) text.append(item.msg).append('\n');
        }
        return text.toString();
    }
}
