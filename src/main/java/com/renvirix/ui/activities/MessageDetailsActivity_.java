/*
 * Builds the intent that opens the message details screen and sets that screen up from it. The
 * static intent() methods return a builder whose setters store the five extras under the keys
 * declared below. On creation, injectExtras_ copies the extras that are present into the
 * superclass fields before super.onCreate runs. Setting the content view then notifies
 * onViewChangedNotifier_, which calls onViewChanged and so init() once the views exist. A later
 * setIntent reads the extras again.
 */
package com.renvirix.ui.activities;

import android.app.Activity;
import android.app.Fragment;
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
 * AndroidAnnotations-style subclass of {@link MessageDetailsActivity} (written by hand, no processor):
 * it injects the extras, sets the layout, then calls the @AfterViews method.
 */
public final class MessageDetailsActivity_ extends MessageDetailsActivity implements HasViews, OnViewChangedListener {

    /**
     * Both the builder's setters and injectExtras_ use these keys, so renaming one changes both
     * sides; extras stored under any other key are never read.
     */
    public static final String SCHOOL_ID_EXTRA = "schoolId";
    public static final String MESSAGE_ID_EXTRA = "messageId";
    public static final String PUPIL_ID_EXTRA = "pupilId";
    public static final String WITH_SYNC_EXTRA = "withSync";
    public static final String DEACTIVATE_VIDEO_BUTTON_EXTRA = "deactivateVideoButton";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While super.onCreate runs, this activity's notifier is the current one, so views and
        // listeners registered then attach to it; the previous notifier is put back once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The extras are injected before super.onCreate, so the superclass already sees schoolId,
        // messageId and the rest there.
        injectExtras_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the previous notifier is restored; the overridden setContentView
        // then fires onViewChanged, so init() runs with the views in place.
        setContentView(R.layout.activity_message_details);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification follows the super call so the views can already be found; each call to
        // any setContentView overload runs init() again.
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
        // The notifier's listeners find their views through this method.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras at all, every field keeps its current value.
        if (extras_ == null) {
            return;
        }
        // Each key is checked first, so an absent extra leaves its field untouched; an intent
        // carrying only messageId changes only messageId.
        if (extras_.containsKey(SCHOOL_ID_EXTRA)) {
            schoolId = extras_.getString(SCHOOL_ID_EXTRA);
        }
        if (extras_.containsKey(MESSAGE_ID_EXTRA)) {
            messageId = extras_.getString(MESSAGE_ID_EXTRA);
        }
        if (extras_.containsKey(PUPIL_ID_EXTRA)) {
            pupilId = extras_.getString(PUPIL_ID_EXTRA);
        }
        if (extras_.containsKey(WITH_SYNC_EXTRA)) {
            withSync = extras_.getBoolean(WITH_SYNC_EXTRA);
        }
        if (extras_.containsKey(DEACTIVATE_VIDEO_BUTTON_EXTRA)) {
            deactivateVideoButton = extras_.getBoolean(DEACTIVATE_VIDEO_BUTTON_EXTRA);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading after super.setIntent makes getIntent return the new intent, whose extras
        // then overwrite the fields for the keys it carries.
        injectExtras_();
    }

    public static MessageDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new MessageDetailsActivity_.IntentBuilder_(context);
    }

    public static MessageDetailsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MessageDetailsActivity_.IntentBuilder_(fragment);
    }

    public static MessageDetailsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new MessageDetailsActivity_.IntentBuilder_(fragment);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<MessageDetailsActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MessageDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MessageDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MessageDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The result goes back to whoever started the screen: a support fragment first, then a
            // platform fragment, then an activity; a context that is not an activity cannot
            // receive a result, so it only starts the screen and requestCode is not used.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter returns the builder for chaining, e.g.
         * intent(context).messageId(id).withSync(true) before starting.
         */
        public MessageDetailsActivity_.IntentBuilder_ schoolId(String schoolId) {
            return super.extra(SCHOOL_ID_EXTRA, schoolId);
        }

        public MessageDetailsActivity_.IntentBuilder_ messageId(String messageId) {
            return super.extra(MESSAGE_ID_EXTRA, messageId);
        }

        public MessageDetailsActivity_.IntentBuilder_ pupilId(String pupilId) {
            return super.extra(PUPIL_ID_EXTRA, pupilId);
        }

        public MessageDetailsActivity_.IntentBuilder_ withSync(boolean withSync) {
            return super.extra(WITH_SYNC_EXTRA, withSync);
        }

        public MessageDetailsActivity_.IntentBuilder_ deactivateVideoButton(boolean deactivateVideoButton) {
            return super.extra(DEACTIVATE_VIDEO_BUTTON_EXTRA, deactivateVideoButton);
        }
    }
}
