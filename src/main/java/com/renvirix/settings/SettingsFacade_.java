package com.renvirix.settings;

import android.content.Context;

/**
 * Singleton bean of SettingsFacade, in the form AndroidAnnotations generates for
 * {@code @EBean(scope = Singleton)} (written by hand: the build runs no annotation processor).
 * One instance per application context.
 */
public final class SettingsFacade_
    extends SettingsFacade
{
    private Context context_;
    private static SettingsFacade_ instance_;

    private SettingsFacade_(Context context) {
        context_ = context;
    }

    public static synchronized SettingsFacade_ getInstance_(Context context) {
        Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance_ == null || instance_.context_ != applicationContext) {
            instance_ = new SettingsFacade_(applicationContext);
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        this.context = context_;
        onContextSet();
    }
}
