package com.renvirix.app;

/**
 * AndroidAnnotations-style subclass of the application (written by hand, no processor). The
 * manifest names this class; {@link #getInstance()} returns the running application.
 */
public final class SchoolFoxApplication_ extends SchoolFoxApplication {

    private static SchoolFoxApplication INSTANCE_;

    public static SchoolFoxApplication getInstance() {
        return INSTANCE_;
    }

    public static void setForTesting(SchoolFoxApplication application) {
        INSTANCE_ = application;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        super.onCreate();
    }
}
