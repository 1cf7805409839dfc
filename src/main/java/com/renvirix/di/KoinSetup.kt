package com.renvirix.di

import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module

/**
 * Starts the Koin container of the app. The application class calls [start] once in onCreate.
 */
object KoinSetup {

    /** Every module of the app, in the order they are loaded. */
    val modules: List<Module>
        get() = listOf(
            appModule,
            facadeModule,
            dataSourceModule,
            repositoryModule,
            helperModule,
            useCaseModule,
            viewModelModule,
        )

    @JvmStatic
    fun start(application: Application) {
        // A container left over from an earlier Application instance in the same process (a test
        // run creates one Application per test) is closed first, so this start always wins.
        if (GlobalContext.getOrNull() != null) stopKoin()
        startKoin {
            androidContext(application)
            modules(modules)
        }
    }
}
