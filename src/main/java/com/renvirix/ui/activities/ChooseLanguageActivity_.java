/*
 * Starts ChooseLanguageActivity with its two settings and loads them before the screen builds its
 * list. onCreate reads appLanguage and selectedLangCode from the extras, and the superclass then
 * uses them for the toolbar title and the checked row. IntentBuilder_ puts the same keys into the
 * starting intent.
 */
package com.renvirix.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * The screen {@link ChooseLanguageActivity} with its extras (written by hand in the style of the
 * generated AndroidAnnotations classes): appLanguage and selectedLangCode are read from the
 * intent before the screen is set up.
 */
public final class ChooseLanguageActivity_ extends ChooseLanguageActivity {

    public static final String APP_LANGUAGE_EXTRA = "appLanguage";
    public static final String SELECTED_LANG_CODE_EXTRA = "selectedLangCode";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate, which sets the title and the checked row from these
        // fields. Without extras both keep their defaults. appLanguage stays false, which selects
        // the translation-language title. selectedLangCode stays null, which matches no code, so
        // no row is checked.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            appLanguage = extras_.getBoolean(APP_LANGUAGE_EXTRA, false);
            selectedLangCode = extras_.getString(SELECTED_LANG_CODE_EXTRA);
        }
        super.onCreate(savedInstanceState);
    }

    public static ChooseLanguageActivity_.IntentBuilder_ intent(Context context) {
        return new ChooseLanguageActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ChooseLanguageActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, ChooseLanguageActivity_.class);
        }

        /**
         * Only an Activity context can receive the chosen language back. Any other context just
         * starts the screen.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public ChooseLanguageActivity_.IntentBuilder_ appLanguage(boolean appLanguage) {
            return super.extra(APP_LANGUAGE_EXTRA, appLanguage);
        }

        public ChooseLanguageActivity_.IntentBuilder_ selectedLangCode(String selectedLangCode) {
            return super.extra(SELECTED_LANG_CODE_EXTRA, selectedLangCode);
        }
    }
}
