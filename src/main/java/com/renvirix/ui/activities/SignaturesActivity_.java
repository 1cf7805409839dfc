/*
 * Wires SignaturesActivity into the annotation runtime and builds intents that start it. onCreate
 * swaps in this instance's view-change notifier, registers itself and reads the message id from
 * the intent. It then lets the superclass create, restores the previous notifier and sets the
 * layout. Each setContentView overload notifies, and the listener answers by calling init. The
 * nested builder puts the id under MESSAGE_ID_EXTRA and starts the screen from a support fragment,
 * an activity or any context.
 */
package com.renvirix.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.renvirix.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * AndroidAnnotations-style subclass of {@link SignaturesActivity} (written by hand, no processor): it
 * injects the message id extra, sets the layout, then calls the @AfterViews method.
 */
public final class SignaturesActivity_ extends SignaturesActivity implements HasViews, OnViewChangedListener {

    public static final String MESSAGE_ID_EXTRA = "messageId";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must wrap super.onCreate, so that registration lands on this instance's
        // notifier and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate and well before init, so messageId is in place
        // when the fetch starts.
        injectExtras_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires the notifier, which runs init through onViewChanged. Every
        // setContentView override below does the same, so a second call would run init again.
        setContentView(R.layout.activity_message_pupils);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Without the key, messageId keeps its previous value, which is null on a fresh instance.
        if (extras_ != null && extras_.containsKey(MESSAGE_ID_EXTRA)) {
            messageId = extras_.getString(MESSAGE_ID_EXTRA);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so that a new intent's id replaces the old one; init is not run
        // again here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static SignaturesActivity_.IntentBuilder_ intent(Context context) {
        return new SignaturesActivity_.IntentBuilder_(context);
    }

    public static SignaturesActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new SignaturesActivity_.IntentBuilder_(fragment);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<SignaturesActivity_.IntentBuilder_> {

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SignaturesActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SignaturesActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A support fragment is tried first, so the result comes back to it. A context that is not
         * an activity cannot receive a result, so it falls back to a plain start and the request
         * code is dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public SignaturesActivity_.IntentBuilder_ messageId(String messageId) {
            return super.extra(MESSAGE_ID_EXTRA, messageId);
        }
    }
}
