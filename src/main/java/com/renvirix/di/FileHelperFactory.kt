package com.renvirix.di

import com.renvirix.data.helpers.FileHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin definition of FileHelper, used by HelperModuleConfig. The parameters are not read.
 */
internal object FileHelperFactory : Function2<Scope, DefinitionParameters, FileHelper> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FileHelper =
        FileHelper(scope.androidContext())
}
