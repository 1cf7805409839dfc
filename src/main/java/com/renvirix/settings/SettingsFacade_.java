package com.renvirix.settings;

import android.content.Context;
import android.content.ContextWrapper;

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
        // An activity asks in its field initializers, before its base context is attached: the
        // bean the application made is the one it gets.
        if (instance_ != null && context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() == null) {
            return instance_;
        }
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
