/*
 * Runs once per process as the application object and keeps itself in a static field. Code with no
 * Context of its own reaches the application context and the screen in front through getInstance.
 * Its lifecycle callbacks keep currentActivity on the last resumed screen.
 */
package com.alridex.veda.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import us.zoom.sdk.ZoomSDK;

public class AppController extends Application {

    private static AppController instance;

    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Before this line getInstance returns null, so the static toasts and requests depend on
        // the application having started.
        instance = this;
        // joinMeeting joins only when the SDK is initialized.
        ZoomSDK.getInstance().initialize(this);
        // Dialogs need the screen in front, which the application context is not.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // A paused screen stays here until another screen resumes or it is destroyed.
                currentActivity = activity;
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // This clears only when the screen being destroyed is the tracked one, so an older
                // screen closing behind a newer one leaves it in place.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }
        });
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
