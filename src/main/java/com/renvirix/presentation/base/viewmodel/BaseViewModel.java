package com.renvirix.presentation.base.viewmodel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.renvirix.app.SchoolFoxApplication;
import com.renvirix.data.events.UnauthorizedErrorEvent;
import com.renvirix.tracking.TrackingClient;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.context.GlobalContext;
import org.koin.java.KoinJavaComponent;

/**
 * Base of the screens' view models. It carries the outputs every screen observes the same way:
 * the progress flag, the error dialog ({@link DialogInfo}), the "no internet connection" notice,
 * the request to close the screen (true: with success) and the request to hide the keyboard.
 * The base screens (fragments, activities, dialogs) observe them for their subclasses.
 *
 * It is a {@link KoinComponent}, so subclasses can {@code inject()} what their constructors do
 * not take; the application context and the tracking client come from Koin too.
 */
public abstract class BaseViewModel extends ViewModel implements KoinComponent {

    private final MutableLiveData<Boolean> showProgressLiveData = new MutableLiveData<>();

    private final ActionLiveData<DialogInfo> showErrorActionLiveData = new ActionLiveData<>();

    private final ActionLiveData<Object> showNoInternetConnectionActionLiveData = new ActionLiveData<>();

    private final ActionLiveData<Boolean> popActionLiveData = new ActionLiveData<>();

    private final ActionLiveData<Object> hideKeyboardActionLiveData = new ActionLiveData<>();

    private final ActionLiveData<Object> showInternalErrorActionLiveData = new ActionLiveData<>();

    private final ActionLiveData<String> errorMessageLiveData = new ActionLiveData<>();

    private TrackingClient trackingClient;

    @NonNull
    @Override
    public Koin getKoin() {
        return GlobalContext.INSTANCE.get();
    }

    /** The application context. */
    @NonNull
    public Context getContext() {
        return KoinJavaComponent.get(Context.class);
    }

    @NonNull
    public TrackingClient getTrackingClient() {
        if (trackingClient == null) {
            trackingClient = KoinJavaComponent.get(TrackingClient.class);
        }
        return trackingClient;
    }

    /** True while the screen shows its progress indicator. */
    @NonNull
    public MutableLiveData<Boolean> getShowProgressLiveData() {
        return showProgressLiveData;
    }

    @NonNull
    public LiveData<Boolean> getShowProgress() {
        return showProgressLiveData;
    }

    /** An error (or notice) dialog to show once. */
    @NonNull
    public ActionLiveData<DialogInfo> getShowErrorActionLiveData() {
        return showErrorActionLiveData;
    }

    @NonNull
    public LiveData<DialogInfo> getShowErrorAction() {
        return showErrorActionLiveData;
    }

    /** Tells the screen once that there is no connection. */
    @NonNull
    public ActionLiveData<Object> getShowNoInternetConnectionActionLiveData() {
        return showNoInternetConnectionActionLiveData;
    }

    @NonNull
    public LiveData<Object> getShowNoInternetConnectionAction() {
        return showNoInternetConnectionActionLiveData;
    }

    /** Closes the screen: true after the screen's job succeeded, false when it was left. */
    @NonNull
    public ActionLiveData<Boolean> getPopActionLiveData() {
        return popActionLiveData;
    }

    @NonNull
    public LiveData<Boolean> getPopAction() {
        return popActionLiveData;
    }

    /** Asks the screen once to hide the soft keyboard. */
    @NonNull
    public ActionLiveData<Object> getHideKeyboardActionLiveData() {
        return hideKeyboardActionLiveData;
    }

    @NonNull
    public LiveData<Object> getHideKeyboardAction() {
        return hideKeyboardActionLiveData;
    }

    /** Tells the screen once that the server failed (5xx). */
    @NonNull
    public ActionLiveData<Object> getShowInternalErrorActionLiveData() {
        return showInternalErrorActionLiveData;
    }

    /** A server message to show once as it is. */
    @NonNull
    public ActionLiveData<String> getErrorMessageLiveData() {
        return errorMessageLiveData;
    }

    /** The server rejected the session: the started screen logs out (see UnauthorizedErrorEvent). */
    public void onAuthorizationError() {
        showProgressLiveData.setValue(false);
        SchoolFoxApplication.getEventBus().post(new UnauthorizedErrorEvent());
    }

    /** The server failed: the screen is told once. */
    public void onInternalError() {
        showProgressLiveData.setValue(false);
        showInternalErrorActionLiveData.setValue(new Object());
    }

    /**
     * Loads the screen's data; subclasses override it and call super first. Loading without sync
     * means the device is offline, which the screen is told once.
     */
    public void onLoad(boolean withSync) {
        if (!withSync && !isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.setValue(new Object());
        }
    }

    /** Loads the screen's data, synced from the server when the device is online. */
    public void onLoad() {
        onLoad(isInternetAvailable());
    }

    /** Whether the device has a network connection that reaches the internet. */
    @SuppressWarnings("deprecation")
    public boolean isInternetAvailable() {
        ConnectivityManager manager =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
            return capabilities != null
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
