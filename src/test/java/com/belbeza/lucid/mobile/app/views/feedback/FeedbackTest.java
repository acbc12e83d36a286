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
import org.robolectric.shadows.ShadowLog;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28: the feedback form posts to stubs/FeedbackServer.java. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    final List<String> posted = Collections.synchronizedList(new ArrayList<String>());
    final Timber.Tree debug = new Timber.DebugTree();
    Process server;

    @After
    public void stopServer() throws InterruptedException {
        Timber.uproot(debug);
        if (server != null) server.destroyForcibly().waitFor();
    }

    @Test
    public void introFeedbackLinkOpensTheFormWhichSendsWhatWasTyped() throws Exception {
        server = DownloadsTest.startStub(posted, "stubs/FeedbackServer.java", String.valueOf(port()));
        submit();
        assertEquals(Collections.singletonList("POST /feedback "
                + "{\"name\":\"Ann Lee\",\"email\":\"ann@example.org\",\"message\":\"Yew is missing a photo.\",\"app_name\":\".mobile\"}"), posted);
        assertTrue(logged().contains("onSubmitResponse"));
    }

    @Test
    public void unreachableServerIsReportedAsAnErrorNotAResponse() throws Exception {
        submit();
        String log = logged();
        assertTrue(log, log.startsWith("Error: Failed to connect to localhost/") && !log.contains("onSubmitResponse"));
    }

    void submit() throws Exception {
        Timber.plant(debug);
        Intent home = new Intent(RuntimeEnvironment.getApplication().getString(R.string.intro_action_name));
        Activity intro = Robolectric.buildActivity(IntroHomeActivity.class, home).setup().get();
        WebView web = Ui.find(intro.getWindow().getDecorView(), WebView.class);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "action:feedback");
        Activity form = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        ((TextView) form.findViewById(R.id.name_input)).setText("Ann Lee");
        ((TextView) form.findViewById(R.id.email_input)).setText("ann@example.org");
        ((TextView) form.findViewById(R.id.message_input)).setText("Yew is missing a photo.");
        form.findViewById(R.id.submit_button).performClick();
        for (int i = 0; i < 20 && logged().isEmpty(); i++) Ui.settle();
    }

    static int port() {
        return URI.create(RuntimeEnvironment.getApplication().getString(R.string.feedback_base_url)).getPort();
    }

    /** What the form logged once the server's answer, or the failure, came back. */
    static String logged() {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.matches("(Base|Feedback)Fragment") && !item.msg.startsWith("submitClicked")) text.append(item.msg).append('\n');
        }
        return text.toString();
    }
}
