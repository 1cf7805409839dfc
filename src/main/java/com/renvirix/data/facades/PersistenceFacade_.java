package com.renvirix.data.facades;

import android.content.Context;

import com.renvirix.settings.SettingsFacade_;

/**
 * Singleton bean of PersistenceFacade, in the form AndroidAnnotations generates for
 * {@code @EBean(scope = Singleton)} with {@code @Bean} fields (written by hand: the build runs no
 * annotation processor). One instance per application context.
 */
public final class PersistenceFacade_
    extends PersistenceFacade
{
    private Context context_;
    private static PersistenceFacade_ instance_;

    private PersistenceFacade_(Context context) {
        context_ = context;
    }

    public static PersistenceFacade_ getInstance_(Context context) {
        Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // One lock for all facade beans: they reference each other while being set up.
        synchronized (RemoteFacade.class) {
            if (instance_ == null || instance_.context_ != applicationContext) {
                instance_ = new PersistenceFacade_(applicationContext);
                instance_.init_();
            }
            return instance_;
        }
    }

    private void init_() {
        this.context = context_;
        this.settingsFacade = SettingsFacade_.getInstance_(context_);
        this.msClient = MSClient_.getInstance_(context_);
        this.remoteFacade = RemoteFacade_.getInstance_(context_);
    }
}
