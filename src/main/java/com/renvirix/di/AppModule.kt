package com.renvirix.di

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.common.Constants
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.facades.PersistenceFacade_
import com.renvirix.data.facades.RemoteFacade
import com.renvirix.data.facades.RemoteFacade_
import com.renvirix.event_queue.EventQueue
import com.renvirix.settings.SettingsFacade
import com.renvirix.settings.SettingsFacade_
import com.renvirix.tracking.TrackingClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * App-wide objects: the settings preferences file, Gson, the application coroutine scope, the
 * event bus, the deep-link event queue and the tracking client. The Context and Application are
 * registered by androidContext() in [KoinSetup].
 */
val appModule = module {
    single<SharedPreferences> {
        androidContext().getSharedPreferences(Constants.Settings.PREF_NAME, Context.MODE_PRIVATE)
    }
    single<Gson> { Gson() }
    // Work that must outlive a screen (system messages sync) runs here; a failing job does not
    // cancel the others.
    single<CoroutineScope> { CoroutineScope(SupervisorJob() + Dispatchers.Main) }
    single<EventBus> { SchoolFoxApplication.getEventBus() }
    single<EventQueue> { EventQueue() }
    single<TrackingClient> { TrackingClient(androidContext()) }
}

/**
 * The facades are AndroidAnnotations-style singletons (Foo_.getInstance_), also reached directly
 * by the Java screens; the container hands out those same instances.
 */
val facadeModule = module {
    single<SettingsFacade> { SettingsFacade_.getInstance_(androidContext()) }
    single<PersistenceFacade> { PersistenceFacade_.getInstance_(androidContext()) }
    single<RemoteFacade> { RemoteFacade_.getInstance_(androidContext()) }
}

/** The helpers of data/helpers, as HelperModuleConfig declares them. */
val helperModule = module(moduleDeclaration = HelperModuleConfig)
