/*
 * Carries out the actions behind action URLs from the intro pages. Key actions look up a key by
 * name, run InitKeyTask on it, and open MainActivity only when the task reports success. Downloads
 * and feedback open their screens through IntentHelper.startIntentFromMain. Any action URL counts
 * as handled, even an unknown one, and only URLs without the action prefix return false.
 */
package com.belbeza.lucid.mobile.app.views.intro;

import android.content.Context;
import android.content.Intent;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.helpers.IntentHelper;
import com.belbeza.lucid.mobile.app.listener.TaskListener;
import com.belbeza.lucid.mobile.app.tasks.InitKeyTask;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.feedback.FeedbackActivity;
import com.belbeza.lucid.mobile.app.views.settings.downloads.DownloadsActivity;
import com.belbeza.lucid.mobile.core.keys.Key;

import timber.log.Timber;

// Handles custom action urls embedded in the intro web contents.

public class IntroUrlListener {

  public static boolean handleActionUrl(Context context, String url) {

    // Action urls have the following format:
    // action:actionName

    Timber.d("handleActionUrl, url: " + url);
    if (!url.startsWith(Constants.ACTION_URL_PREFIX)) return false;

    String actionName = url.substring(Constants.ACTION_URL_PREFIX.length());
    // A bare "startKey" starts the key named "main".
    if (actionName.equals("startKey")) {

      startKeyWithName(context, "main");

    } else if (actionName.startsWith("startKey:")) {

      // 9 is the length of "startKey:", so "startKey:birds" starts the key named "birds".
      String keyName = actionName.substring(9);
      startKeyWithName(context, keyName);

    } else if (actionName.equals("downloads")) {

      Intent intent = new Intent(context, DownloadsActivity.class);
      IntentHelper.startIntentFromMain(context, intent);

    } else if (actionName.equals("feedback")) {

      Intent intent = new Intent(context, FeedbackActivity.class);
      IntentHelper.startIntentFromMain(context, intent);

    } else {

      Timber.w("unrecognized actionName: " + actionName);

    }

    // Unrecognized actions are only logged but still return true, so callers do not load them in
    // the web view.
    return true;
  }

  private static void startKeyWithName(Context context, String name) {
    Timber.d("startKeyWithName: %s", name);
    Key key = LucidPlayer.getInstance().getKeyByName(name);
    // An unknown name yields no key, so nothing is started and the caller still sees the URL as
    // handled.
    if (key == null) {
      Timber.w("null key for name: %s", name);
      return;
    }
    startKey(context, key);
  }

  private static void startKey(Context context, Key key) {
    Timber.d("startKey: %s", key);
    InitKeyTask task = new InitKeyTask(context);
    // The task reports success or failure through the listener. On failure nothing further happens
    // here.
    task.setTaskListener(new TaskListener() {
      @Override public void onTaskResult(boolean isSuccess) {
        if (isSuccess) {
          startMainActivity(context);
        }
      }
    });
    task.execute(key);
  }

  private static void startMainActivity(Context context) {
    Timber.d("startMainActivity...");
    Intent intent = new Intent(context, MainActivity.class);
    boolean welcomeOnStart = LucidPlayerConfig.showWelcomeMessage();
    // The welcome flag comes from the player config, and "_on_start" is always set to true.
    intent.putExtra("_welcome_on_start", welcomeOnStart);
    intent.putExtra("_on_start", true);
    IntentHelper.startIntentFromMain(context, intent);
  }

}
