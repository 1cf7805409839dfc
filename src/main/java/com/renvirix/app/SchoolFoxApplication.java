package com.renvirix.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvirix.di.KoinSetup;
import com.renvirix.settings.SettingsFacade_;

import org.greenrobot.eventbus.EventBus;

/**
 * The application: starts the Koin container with every module, holds the event bus the screens
 * and view models post to, and tracks whether any activity of the app is started (foreground).
 */
public class SchoolFoxApplication extends Application {

    /** The one event bus of the app; {@link #getEventBus()} returns the same object. */
    public static final EventBus eventBus = EventBus.getDefault();

    private static int startedActivities = 0;

    public static EventBus getEventBus() {
        return eventBus;
    }

    /** True while at least one activity of the app is between onStart and onStop. */
    public static boolean isForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startedActivities = 0;
        // The settings bean first: backend URLs are built from its base URL setting.
        SettingsFacade_.getInstance_(this);
        KoinSetup.start(this);
        registerActivityLifecycleCallbacks(new ForegroundTracker());
    }

    private static final class ForegroundTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            if (startedActivities > 0) {
                startedActivities--;
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    }
}
