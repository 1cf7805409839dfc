package com.renvirix.di

import com.renvirix.data.helpers.StringHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin definition of StringHelper, used by HelperModuleConfig. The parameters are not read.
 */
internal object StringHelperFactory : Function2<Scope, DefinitionParameters, StringHelper> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): StringHelper =
        StringHelper(scope.androidContext())
}
