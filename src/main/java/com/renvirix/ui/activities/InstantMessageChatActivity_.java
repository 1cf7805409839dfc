/*
 * Wraps InstantMessageChatActivity so it can be started with the message, group and pupil details
 * as extras, and set up through the AndroidAnnotations view-change callback. onCreate copies each
 * present extra into the inherited fields before the superclass creates itself, then sets the
 * container layout. The setContentView override notifies this object, so onViewChanged runs
 * init(). IntentBuilder_ writes the same keys, one setter per field, and starts the screen from a
 * Context, a platform Fragment or a support Fragment.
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
import com.renvirix.data.entities.InstantMessageGroups;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * AndroidAnnotations-style subclass of {@link InstantMessageChatActivity} (written by hand, no processor):
 * it injects the extras, sets the layout, then calls the @AfterViews method.
 */
public final class InstantMessageChatActivity_ extends InstantMessageChatActivity implements HasViews, OnViewChangedListener {

    /**
     * Each key matches one setter in IntentBuilder_ and one branch in injectExtras_(). Renaming
     * only one side would leave that field at its default.
     */
    public static final String INSTANT_MESSAGE_GROUP_ID_EXTRA = "instantMessageGroupId";
    public static final String INSTANT_MESSAGE_GROUP_EXTRA = "instantMessageGroup";
    public static final String INSTANT_MESSAGES_ALLOWED_EXTRA = "instantMessagesAllowed";
    public static final String MESSAGE_ID_EXTRA = "messageId";
    public static final String PUPIL_ID_EXTRA = "pupilId";
    public static final String SCHOOL_CLASS_ID_EXTRA = "schoolClassId";
    public static final String PUPIL_FULL_NAME_EXTRA = "pupilFullName";
    public static final String HAS_UNREAD_INSTANT_MESSAGES_EXTRA = "hasUnreadInstantMessages";
    public static final String LAST_NON_SEND_MESSAGE_EXTRA = "lastNonSendMessage";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only super.onCreate runs under this instance's notifier. The listener registered next
        // attaches to onViewChangedNotifier_, and the previous notifier is back in place before
        // the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fields are filled before super.onCreate so both the base screen's creation and the later
        // init() see the extras.
        injectExtras_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call triggers onViewChanged and so init(), which adds the answers fragment only
        // when none has been restored yet.
        setContentView(R.layout.activity_container);
    }

    /**
     * Every overload notifies after the views exist, so init() follows each content change.
     */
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

    /**
     * Each field changes only when its key is present. A key left out keeps the field's declared
     * default: null for the strings, the group and the allowed flag, and false for the unread
     * flag.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ == null) {
            return;
        }
        if (extras_.containsKey(INSTANT_MESSAGE_GROUP_ID_EXTRA)) {
            instantMessageGroupId = extras_.getString(INSTANT_MESSAGE_GROUP_ID_EXTRA);
        }
        if (extras_.containsKey(INSTANT_MESSAGE_GROUP_EXTRA)) {
            // Read back with getSerializable and a cast, so the stored value must be an
            // InstantMessageGroups. Any other type under this key throws ClassCastException here.
            instantMessageGroup = (InstantMessageGroups) extras_.getSerializable(INSTANT_MESSAGE_GROUP_EXTRA);
        }
        if (extras_.containsKey(INSTANT_MESSAGES_ALLOWED_EXTRA)) {
            // Read as a Serializable rather than with getBoolean. That way a null put by the
            // builder stays null instead of becoming false.
            instantMessagesAllowed = (Boolean) extras_.getSerializable(INSTANT_MESSAGES_ALLOWED_EXTRA);
        }
        if (extras_.containsKey(MESSAGE_ID_EXTRA)) {
            messageId = extras_.getString(MESSAGE_ID_EXTRA);
        }
        if (extras_.containsKey(PUPIL_ID_EXTRA)) {
            pupilId = extras_.getString(PUPIL_ID_EXTRA);
        }
        if (extras_.containsKey(SCHOOL_CLASS_ID_EXTRA)) {
            schoolClassId = extras_.getString(SCHOOL_CLASS_ID_EXTRA);
        }
        if (extras_.containsKey(PUPIL_FULL_NAME_EXTRA)) {
            pupilFullName = extras_.getString(PUPIL_FULL_NAME_EXTRA);
        }
        if (extras_.containsKey(HAS_UNREAD_INSTANT_MESSAGES_EXTRA)) {
            // A primitive read: if the key holds anything other than a boolean, getBoolean returns
            // false.
            hasUnreadInstantMessages = extras_.getBoolean(HAS_UNREAD_INSTANT_MESSAGES_EXTRA);
        }
        if (extras_.containsKey(LAST_NON_SEND_MESSAGE_EXTRA)) {
            lastNonSendMessage = extras_.getString(LAST_NON_SEND_MESSAGE_EXTRA);
        }
    }

    /**
     * A replaced intent refreshes the fields, but init() is not run again. The fragment already
     * shown keeps the AnswersInfo it was built with.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static InstantMessageChatActivity_.IntentBuilder_ intent(Context context) {
        return new InstantMessageChatActivity_.IntentBuilder_(context);
    }

    public static InstantMessageChatActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new InstantMessageChatActivity_.IntentBuilder_(fragment);
    }

    public static InstantMessageChatActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new InstantMessageChatActivity_.IntentBuilder_(fragment);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<InstantMessageChatActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, InstantMessageChatActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity() is read here, so the platform fragment must be attached when the
            // builder is created.
            super(fragment.getActivity(), InstantMessageChatActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), InstantMessageChatActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The support fragment takes precedence, then the platform fragment, then an Activity
         * context. Only those paths can deliver a result. The support-fragment path does not pass
         * lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        public InstantMessageChatActivity_.IntentBuilder_ instantMessageGroupId(String instantMessageGroupId) {
            return super.extra(INSTANT_MESSAGE_GROUP_ID_EXTRA, instantMessageGroupId);
        }

        public InstantMessageChatActivity_.IntentBuilder_ instantMessageGroup(InstantMessageGroups instantMessageGroup) {
            return super.extra(INSTANT_MESSAGE_GROUP_EXTRA, instantMessageGroup);
        }

        /**
         * The boxed Boolean parameter lets a null go into the intent as a real null extra, which
         * injectExtras_() keeps as null.
         */
        public InstantMessageChatActivity_.IntentBuilder_ instantMessagesAllowed(Boolean instantMessagesAllowed) {
            return super.extra(INSTANT_MESSAGES_ALLOWED_EXTRA, instantMessagesAllowed);
        }

        public InstantMessageChatActivity_.IntentBuilder_ messageId(String messageId) {
            return super.extra(MESSAGE_ID_EXTRA, messageId);
        }

        public InstantMessageChatActivity_.IntentBuilder_ pupilId(String pupilId) {
            return super.extra(PUPIL_ID_EXTRA, pupilId);
        }

        public InstantMessageChatActivity_.IntentBuilder_ schoolClassId(String schoolClassId) {
            return super.extra(SCHOOL_CLASS_ID_EXTRA, schoolClassId);
        }

        public InstantMessageChatActivity_.IntentBuilder_ pupilFullName(String pupilFullName) {
            return super.extra(PUPIL_FULL_NAME_EXTRA, pupilFullName);
        }

        /**
         * Stored as a primitive boolean and read back with getBoolean in injectExtras_().
         */
        public InstantMessageChatActivity_.IntentBuilder_ hasUnreadInstantMessages(boolean hasUnreadInstantMessages) {
            return super.extra(HAS_UNREAD_INSTANT_MESSAGES_EXTRA, hasUnreadInstantMessages);
        }

        public InstantMessageChatActivity_.IntentBuilder_ lastNonSendMessage(String lastNonSendMessage) {
            return super.extra(LAST_NON_SEND_MESSAGE_EXTRA, lastNonSendMessage);
        }
    }
}
