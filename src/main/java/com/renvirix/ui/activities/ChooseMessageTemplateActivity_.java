/*
 * Starts ChooseMessageTemplateActivity from a Context or a support Fragment. onCreate sets the
 * layout and then calls init() directly. So init() runs once per creation, and later
 * setContentView calls do not run it again. IntentBuilder_ keeps the fragment, when there is one,
 * so the result reaches it.
 */
package com.renvirix.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.renvirix.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * AndroidAnnotations-style subclass of {@link ChooseMessageTemplateActivity} (written by hand, no
 * processor): it sets the layout, then calls the @AfterViews method.
 */
public final class ChooseMessageTemplateActivity_ extends ChooseMessageTemplateActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_message_template);
        init();
    }

    public static ChooseMessageTemplateActivity_.IntentBuilder_ intent(Context context) {
        return new ChooseMessageTemplateActivity_.IntentBuilder_(context, null);
    }

    public static ChooseMessageTemplateActivity_.IntentBuilder_ intent(Fragment fragment) {
        // requireContext() throws if the fragment is not attached, so call this only while it is.
        return new ChooseMessageTemplateActivity_.IntentBuilder_(fragment.requireContext(), fragment);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ChooseMessageTemplateActivity_.IntentBuilder_> {

        private final Fragment fragment_;

        public IntentBuilder_(Context context, Fragment fragment) {
            super(context, ChooseMessageTemplateActivity_.class);
            fragment_ = fragment;
        }

        /**
         * A fragment receives the result itself. Without one, an Activity context starts the
         * screen for a result, and any other context just starts it, so requestCode has no effect.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
