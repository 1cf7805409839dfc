package com.renvirix.di

import com.renvirix.data.helpers.NotificationHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin definition of NotificationHelper, used by HelperModuleConfig. The parameters are not read.
 */
internal object NotificationHelperFactory : Function2<Scope, DefinitionParameters, NotificationHelper> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NotificationHelper =
        NotificationHelper(scope.androidContext())
}
