package com.renvirix.data.facades;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncContext;

/**
 * Reports the outcome of a push of the queued local changes to the listener. A failed push
 * (typically a change that collided with a newer server version, or a dropped connection) is
 * pushed once more, so the operations still queued get a second try against the server's current
 * state; only a second failure reaches listener.onFailed.
 */
public class ConflictResolverFutureCallback implements FutureCallback<Void> {

    private final RemoteFacade.Listener<Void> listener;
    private final MobileServiceSyncContext syncContext;
    private final boolean retried;

    public ConflictResolverFutureCallback(RemoteFacade.Listener<Void> listener, MobileServiceSyncContext syncContext) {
        this(listener, syncContext, false);
    }

    private ConflictResolverFutureCallback(RemoteFacade.Listener<Void> listener, MobileServiceSyncContext syncContext, boolean retried) {
        this.listener = listener;
        this.syncContext = syncContext;
        this.retried = retried;
    }

    @Override
    public void onSuccess(Void result) {
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        if (!retried && syncContext != null) {
            try {
                ListenableFuture<Void> future = syncContext.push();
                Futures.addCallback(future, new ConflictResolverFutureCallback(listener, syncContext, true),
                        MoreExecutors.directExecutor());
                return;
            } catch (RuntimeException e) {
                throwable = e;
            }
        }
        if (listener != null) {
            listener.onFailed(throwable);
        }
    }
}
