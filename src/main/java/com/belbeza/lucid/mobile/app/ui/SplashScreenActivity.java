/*
 * Shows a splash image chosen by screen shape, then moves on to the intro page or the main
 * activity and finishes. Two paths lead there: a timer task after 5.5 seconds and a tap on the
 * image. Both run startMain on the UI thread after setting mTimerFinished. Once the first path
 * finishes the activity, later calls to startMain return at the isFinishing check.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.ui.tools.LucidActivity;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * Activity to show Splash screen image
 *
 */
public class SplashScreenActivity extends LucidActivity
    implements Constants
{
    /**
     * Delay in milliseconds before the timer task moves on.
     */
    private static final int TIMEOUT = 5500;

    @BindView(R.id.image)
    ImageView mImageView;

    /**
     * startMain returns without doing anything until the timer path or the tap path has set this.
     */
    private boolean mTimerFinished;

    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        ButterKnife.bind(this);

        float aspectRatio = calculateAspectRatio();

        // The ratio divides the long side by the short side, so orientation doesn't matter:
        // 1920x1080 gives about 1.78 and shows the phone image, while 2048x1536 gives about 1.33
        // and shows the tablet image.
        if (aspectRatio < 1.5)
        {
            // Tablet
            mImageView.setImageResource(R.drawable.splash_tablet);
        }
        else
        {
            // Phone
            mImageView.setImageResource(R.drawable.splash_phone);
        }

        mImageView.setClickable(true);

        mImageView.setOnClickListener(view ->
        {
            if (mTimer != null)
            {
                // Cancels the pending task, so the timer can't start a second screen after the
                // tap.
                mTimer.cancel();
                mTimerFinished = true;
            }

            startMain();
        });

        mTimer = new Timer();

        // The task runs on the Timer's own background thread and hands its work to the UI
        // thread, where the tap runs too.
        mTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                runOnUiThread(() ->
                {
                    mTimerFinished = true;
                    startMain();
                });
            }

        }, TIMEOUT);
    }

    @Override
    protected void onDestroy()
    {
        // Cancels the pending task, so nothing is started after the activity is destroyed.
        mTimer.cancel();
        super.onDestroy();
    }

    private float calculateAspectRatio()
    {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        final int height = metrics.heightPixels;
        final int width = metrics.widthPixels;

        float aspectRatio;

        if (height > width)
        {
            aspectRatio = (float) height / width;
        }
        else
        {
            aspectRatio = (float) width / height;
        }

        return aspectRatio;
    }

    private void startMain()
    {
        if (isFinishing()) return;

        if (!mTimerFinished) return;

        try
        {
            // The same routing as the start screen, minus the splash step. An intro page with an
            // action name is opened through an intent carrying only that action; otherwise the
            // main activity is opened with the start flags.
            if (LucidPlayerConfig.hasIntroPage())
            {
                String actionName = LucidPlayerConfig.introActionName();

                if (StringUtils.isNotEmpty(actionName))
                {
                    Timber.d("showing introPage with actionName: %s", actionName);

                    Intent intent = new Intent();
                    intent.setAction(actionName);
                    intent.putExtra("_on_start", true);

                    startIntent(intent);
                }
                else
                {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("_welcome_on_start", LucidPlayerConfig.showWelcomeMessage());
                    intent.putExtra("_init_on_start", true);
                    intent.putExtra("_on_start", true);

                    startIntent(intent);
                }
            }
            else
            {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("_welcome_on_start", LucidPlayerConfig.showWelcomeMessage());
                intent.putExtra("_init_on_start", true);
                intent.putExtra("_on_start", true);

                startIntent(intent);
            }
        }
        finally
        {
            // Runs even if starting the next screen throws, so the splash never stays open.
            finish();
        }
    }

    /**
     * Start the given intent with a fade transition.
     *
     * @param intent The intent to start
     */
    private void startIntent(Intent intent)
    {
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
