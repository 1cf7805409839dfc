/*
 * Builds the school info attachments view model from three positional String parameters and two
 * attachment use cases from the Koin scope.
 */
package com.renvirix.di

import com.renvirix.domain.schoolinfo.GetSchoolInfoAttachmentUseCase
import com.renvirix.domain.schoolinfo.GetSchoolInfoItemAttachmentsUseCase
import com.renvirix.presentation.screen.schoolinfo.attachments.SchoolInfoAttachmentsViewModel


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SchoolInfoAttachmentsViewModelDefinition :
    Function2<Scope, DefinitionParameters, SchoolInfoAttachmentsViewModel> {
    /**
     * Indices 0, 1 and 2 map in order to the first three constructor arguments. Because all three
     * are Strings, a caller that passes them in another order still compiles, and passing fewer
     * than three fails when the view model is created.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = SchoolInfoAttachmentsViewModel(
        parameters.elementAt<String>(0, String::class),
        parameters.elementAt<String>(1, String::class),
        parameters.elementAt<String>(2, String::class),
        scope.get<GetSchoolInfoItemAttachmentsUseCase>(),
        scope.get<GetSchoolInfoAttachmentUseCase>(),
    )
}
