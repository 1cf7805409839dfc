package com.renvirix.presentation.base.viewmodel;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A {@link MutableLiveData} for one-off actions (open a screen, show a dialog, close): each value
 * set is handed to an observer once, so a configuration change or a new observer does not replay
 * an action that was already handled.
 *
 * Only the observers registered when the value is set compete for it; the first one to run takes
 * it. Actions are meant to have one observer.
 */
public class ActionLiveData<T> extends MutableLiveData<T> {

    private final AtomicBoolean pending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, new PendingObserver<>(pending, observer));
    }

    @MainThread
    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(new PendingObserver<>(pending, observer));
    }

    @MainThread
    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        // The caller passes the observer it registered; the wrapper standing for it is removed.
        if (observer instanceof PendingObserver) {
            super.removeObserver(observer);
        } else {
            super.removeObserver(new PendingObserver<>(pending, observer));
        }
    }

    @MainThread
    @Override
    public void setValue(@Nullable T value) {
        pending.set(true);
        super.setValue(value);
    }

    private static final class PendingObserver<T> implements Observer<T> {

        private final AtomicBoolean pending;

        private final Observer<? super T> observer;

        PendingObserver(AtomicBoolean pending, Observer<? super T> observer) {
            this.pending = pending;
            this.observer = observer;
        }

        @Override
        public void onChanged(T value) {
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value);
            }
        }

        // Equal to the wrapper of the same observer, so removeObserver(observer) finds it.
        @Override
        public boolean equals(Object other) {
            return other instanceof PendingObserver
                    && ((PendingObserver<?>) other).observer.equals(observer);
        }

        @Override
        public int hashCode() {
            return observer.hashCode();
        }
    }
}
