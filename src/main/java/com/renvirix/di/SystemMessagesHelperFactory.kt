/*
 * Creates the SystemMessagesHelper from the settings repository, the application Context and the
 * app-wide coroutine scope.
 */
package com.renvirix.di

import com.renvirix.data.helpers.SystemMessagesHelper
import com.renvirix.data.source.settings.SettingsRepository
import kotlinx.coroutines.CoroutineScope
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin definition of SystemMessagesHelper, used by HelperModuleConfig. The parameters are not read.
 */
internal object SystemMessagesHelperFactory : Function2<Scope, DefinitionParameters, SystemMessagesHelper> {
    /**
     * The CoroutineScope is appModule's single on the main dispatcher with a SupervisorJob, so
     * work the helper starts in it outlives any screen.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SystemMessagesHelper =
        SystemMessagesHelper(scope.get<SettingsRepository>(), scope.androidContext(), scope.get<CoroutineScope>())
}
