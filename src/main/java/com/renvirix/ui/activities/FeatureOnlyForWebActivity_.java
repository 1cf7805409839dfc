/*
 * Subclass of FeatureOnlyForWebActivity that does the AndroidAnnotations wiring: it reads the
 * feature extra, restores retained and saved state, binds the annotated views and calls init.
 * onCreate installs its own view-change notifier while init_ and super.onCreate run, then sets the
 * layout. The setContentView override then fires onViewChanged, which binds tvDescription and
 * ivClose before calling init. It keeps feature across configuration changes in a holder object
 * and moves logout work onto the UI or a background thread. IntentBuilder_ starts the screen with
 * the extra from a context or either kind of fragment.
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

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeatureOnlyForWebActivity_ extends FeatureOnlyForWebActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; only listeners registered while it is the installed notifier receive
     * this activity's view-changed calls.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With this notifier installed, the registration in init_ lands on it; the previous
        // notifier is put back afterwards so other objects are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so the extras and restored state are already in place when
        // onViewChanged calls init.
        setContentView(R.layout.activity_feature_only_for_web_new);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // A holder kept across a configuration change restores feature first; an intent extra, if
        // present, then overwrites it in injectExtras_.
        NonConfigurationInstancesHolder previousNotifier = ((NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        if (previousNotifier!= null) {
            feature = previousNotifier.feature;
        }
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so replacing the content rebinds the views and
        // runs init again.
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

    /**
     * Key read by injectExtras_; the builder's feature method writes the literal "feature", which
     * has to stay equal to this.
     */
    public static final String FEATURE_EXTRA = "feature";

    public static FeatureOnlyForWebActivity_.IntentBuilder_ intent(Context context) {
        return new FeatureOnlyForWebActivity_.IntentBuilder_(context);
    }

    public static FeatureOnlyForWebActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new FeatureOnlyForWebActivity_.IntentBuilder_(fragment);
    }

    public static FeatureOnlyForWebActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new FeatureOnlyForWebActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the inherited flag so restoreSavedInstanceState_ can restore it on recreation;
        // without a saved bundle the flag keeps its current value.
        savedInstanceState.putBoolean("isSessionDialogDisplayed", isSessionDialogDisplayed);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        isSessionDialogDisplayed = savedInstanceState.getBoolean("isSessionDialogDisplayed");
    }

    @Override
    public void onLogoutRequest(final boolean manually) {
        // Posts the inherited logout-request handling to the UI thread with no delay and an empty
        // task id.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FeatureOnlyForWebActivity_.super.onLogoutRequest(manually);
            }
        }, 0);
    }

    @Override
    protected void logout(final boolean manually) {
        // Runs the inherited logout off the UI thread; any throwable goes to the default
        // uncaught-exception handler rather than being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FeatureOnlyForWebActivity_.super.logout(manually);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * One bean per class; getBean returns null for a class never put, and putBean replaces an
     * earlier bean of that class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    @SuppressWarnings("unchecked")
    public <T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T >void  putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvDescription = hasViews.internalFindViewById(R.id.tv_only_for_web_description);
        ivClose = hasViews.internalFindViewById(R.id.iv_activity_only_for_web_close);
        init();
    }

    @Override
    public Object getLastCustomNonConfigurationInstance() {
        // The retained object is the holder built in onRetainCustomNonConfigurationInstance, so
        // callers get only the superclass's inner object, or null when nothing was retained.
        NonConfigurationInstancesHolder nonConfigurationStack = ((NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        if (nonConfigurationStack == null) {
            return null;
        }
        return nonConfigurationStack.superNonConfigurationInstance;
    }

    @Override
    public NonConfigurationInstancesHolder onRetainCustomNonConfigurationInstance() {
        NonConfigurationInstancesHolder nonConfigurationStack = new NonConfigurationInstancesHolder();
        nonConfigurationStack.superNonConfigurationInstance = super.onRetainCustomNonConfigurationInstance();
        nonConfigurationStack.feature = feature;
        return nonConfigurationStack;
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Without extras, feature keeps whatever the retained holder or default gave it.
        if (extras_ == null) {
            return ;
        }
        if (extras_.containsKey(FeatureOnlyForWebActivity_.FEATURE_EXTRA)) {
            feature = extras_.getInt(FeatureOnlyForWebActivity_.FEATURE_EXTRA);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras lets a new intent change feature, though the description text only
        // changes when init runs again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Carries feature next to whatever the superclass retains across a configuration change.
     */
    private static class NonConfigurationInstancesHolder {

        public int feature;
        public Object superNonConfigurationInstance;
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FeatureOnlyForWebActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FeatureOnlyForWebActivity_.class);
        }

        /**
         * Keeping the fragment lets startForResult route the result to that fragment instead of
         * its host activity.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FeatureOnlyForWebActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), FeatureOnlyForWebActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Preference order is support fragment, then platform fragment, then an Activity
            // context through ActivityCompat; a plain context can only start the screen, so
            // requestCode is dropped there.
            if (fragmentSupport_!= null) {
                // This path also passes lastOptions.
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under the "feature" key and returns the builder from extra so calls can
         * be chained.
         */
        public FeatureOnlyForWebActivity_.IntentBuilder_ feature(int feature) {
            return super.extra("feature", feature);
        }

    }

}
