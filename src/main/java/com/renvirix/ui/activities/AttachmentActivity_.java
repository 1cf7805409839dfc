/*
 * Extends AttachmentActivity so that its extras and views are filled in before its setup runs.
 * onCreate makes this activity's notifier the current one, registers the activity as its listener,
 * reads currentPosition and attachmentList from the intent, runs the parent onCreate, restores the
 * previous notifier and then sets the layout. Each setContentView variant fires onViewChanged,
 * which looks up the toolbar, pager and indicator and calls init(). Callers start the screen
 * through IntentBuilder_, which writes the same two extra keys that injectExtras_ reads and
 * launches from a fragment, an activity or a plain context.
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
import com.renvirix.data.entities.AttachmentFile;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * AndroidAnnotations-style subclass of {@link AttachmentActivity} (written by hand, no processor): it
 * injects the position and attachment list extras, sets the layout, binds the views, then calls
 * the @AfterViews method.
 */
public final class AttachmentActivity_ extends AttachmentActivity implements HasViews, OnViewChangedListener {

    /**
     * The builder methods and injectExtras_ must share these keys; changing one side alone makes
     * the extra arrive unread.
     */
    public static final String CURRENT_POSITION_EXTRA = "currentPosition";
    public static final String ATTACHMENT_LIST_EXTRA = "attachmentList";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The extras are injected before the parent onCreate, so the fields are already set when
        // it runs.
        injectExtras_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent onCreate, so init() runs after it.
        setContentView(R.layout.activity_attachment_new);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every call of setContentView rebinds the views and runs init() again.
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
        // These ids must exist in activity_attachment_new, or the fields end up null before init()
        // reads them.
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        attachmentsPager = hasViews.internalFindViewById(R.id.attachmentsPager);
        pageIndicator = hasViews.internalFindViewById(R.id.pageIndicator);
        init();
    }

    @SuppressWarnings("unchecked")
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras at all, both fields keep their current values.
        if (extras_ == null) {
            return;
        }
        // A missing key leaves the field as it was, which matters when setIntent brings an intent
        // without it.
        if (extras_.containsKey(CURRENT_POSITION_EXTRA)) {
            currentPosition = extras_.getInt(CURRENT_POSITION_EXTRA);
        }
        if (extras_.containsKey(ATTACHMENT_LIST_EXTRA)) {
            // The unchecked cast expects the ArrayList of AttachmentFile that attachmentList()
            // puts in.
            attachmentList = (ArrayList<AttachmentFile>) extras_.getSerializable(ATTACHMENT_LIST_EXTRA);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the fields are refreshed here; the views are not rebound and init() is not run
        // again.
        injectExtras_();
    }

    public static AttachmentActivity_.IntentBuilder_ intent(Context context) {
        return new AttachmentActivity_.IntentBuilder_(context);
    }

    public static AttachmentActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new AttachmentActivity_.IntentBuilder_(fragment);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<AttachmentActivity_.IntentBuilder_> {

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AttachmentActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // The fragment's activity becomes the builder's context, so the fragment should be
            // attached when the builder is made.
            super(fragment.getActivity(), AttachmentActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment launch delivers the result to the fragment. An activity launch keeps the
            // last options. A plain context cannot receive a result, so it starts the activity
            // without the request code.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public AttachmentActivity_.IntentBuilder_ currentPosition(int currentPosition) {
            return super.extra(CURRENT_POSITION_EXTRA, currentPosition);
        }

        public AttachmentActivity_.IntentBuilder_ attachmentList(ArrayList<AttachmentFile> attachmentList) {
            // The cast to Serializable selects the Serializable overload of extra for the list.
            return super.extra(ATTACHMENT_LIST_EXTRA, (Serializable) attachmentList);
        }
    }
}
