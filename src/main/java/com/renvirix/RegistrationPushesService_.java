package com.renvirix;

import android.content.Context;

import org.androidannotations.api.builder.ServiceIntentBuilder;

/**
 * The service in the form AndroidAnnotations generates for {@code @EService} (written by hand: the
 * build runs no annotation processor).
 */
public final class RegistrationPushesService_ extends RegistrationPushesService {

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ServiceIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, RegistrationPushesService_.class);
        }
    }
}
