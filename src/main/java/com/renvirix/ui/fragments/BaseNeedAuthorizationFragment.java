package com.renvirix.ui.fragments;

import androidx.fragment.app.Fragment;

import com.renvirix.app.SchoolFoxApplication;
import com.renvirix.data.events.UnauthorizedErrorEvent;
import com.renvirix.data.facades.PersistenceFacade;
import com.renvirix.utils.CommonUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base of the AndroidAnnotations fragments that call the server themselves: a rejected session
 * ends it ({@link #onHandleError}), and a fragment with @Subscribe methods receives the app's
 * events while started.
 */
@EFragment
public abstract class BaseNeedAuthorizationFragment extends Fragment {

    @Bean
    protected PersistenceFacade persistenceFacade;

    @Override
    public void onStart() {
        super.onStart();
        EventBus eventBus = SchoolFoxApplication.getEventBus();
        if (hasSubscriberMethods() && !eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus eventBus = SchoolFoxApplication.getEventBus();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        super.onStop();
    }

    /**
     * True when the error was the server rejecting the session: the started screen then logs out
     * and the caller shows nothing more.
     */
    protected boolean onHandleError(Throwable error) {
        if (CommonUtils.isNonAuthorizedException(error)) {
            SchoolFoxApplication.getEventBus().post(new UnauthorizedErrorEvent());
            return true;
        }
        return false;
    }

    /** The event bus refuses a subscriber without any @Subscribe method. */
    private boolean hasSubscriberMethods() {
        for (Class<?> type = getClass(); type != BaseNeedAuthorizationFragment.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
