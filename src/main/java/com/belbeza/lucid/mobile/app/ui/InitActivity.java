package com.belbeza.lucid.mobile.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.ui.tools.LucidActivity;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import timber.log.Timber;

/**
 * Start screen shown briefly before moving on to the splash screen,
 * the intro page or the main activity.
 */
public class InitActivity extends LucidActivity
    implements Constants
{
    /**
     * Delay in milliseconds before moving on.
     */
    private static final int TIMEOUT = 1500;

    /**
     * Created on the main thread, so the posted runnable runs on the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_init);

        handler.postDelayed(new Runnable() 
        {
            @Override
            public void run()
            {
                doContinue();
            }
        }, TIMEOUT);
    }

    @Override
    protected void onDestroy()
    {
        // A screen left within the delay moves on to nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    /**
     * Starts the splash screen if configured, otherwise the intro page
     * if it has an action name, otherwise the main activity, and then
     * finishes this activity.
     */
    private void doContinue()
    {
        // finish() is in the finally block so this screen is removed even if starting the next one
        // throws. Back then never returns to it.
        try
        {
            if (LucidPlayerConfig.hasSplashScreen())
            {
                startIntent(new Intent(this, SplashScreenActivity.class));
            }
            else if (LucidPlayerConfig.hasIntroPage())
            {
                String actionName = LucidPlayerConfig.introActionName();

                if (StringUtils.isNotEmpty(actionName))
                {
                    Timber.d("showing introPage with actionName: %s", actionName);

                    // No component is set. The target is resolved from the action name alone.
                    Intent intent = new Intent();
                    intent.setAction(actionName);
                    intent.putExtra("_on_start", true);

                    startIntent(intent);
                }
                else
                {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("_init_on_start", true);
                    intent.putExtra("_welcome_on_start", LucidPlayerConfig.showWelcomeMessage());
                    intent.putExtra("_on_start", true);

                    startIntent(intent);
                }
            }
            else
            {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("_init_on_start", true);
                intent.putExtra("_welcome_on_start", LucidPlayerConfig.showWelcomeMessage());
                intent.putExtra("_on_start", true);

                startIntent(intent);
            }
        }
        finally
        {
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
        // Must come after startActivity to replace the default transition with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
