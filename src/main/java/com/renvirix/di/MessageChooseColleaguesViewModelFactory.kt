/*
 * Builds a MessageChooseColleaguesViewModel from two caller-supplied Koin parameters, a title and
 * a list of colleague ids, plus two dependencies resolved from the scope.
 */
package com.renvirix.di

import com.renvirix.presentation.screen.messagechoosecolleagues.MessageChooseColleaguesViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MessageChooseColleaguesViewModelFactory :
    Function2<Scope, DefinitionParameters, MessageChooseColleaguesViewModel> {

    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): MessageChooseColleaguesViewModel {
        val title: String = parameters.elementAt(0, String::class)
        // Generics are erased, so only the raw ArrayList type is checked here; the Int element
        // type depends on what the caller passes.
        val colleagues: ArrayList<Int> = parameters.elementAt(1, ArrayList::class)
        return MessageChooseColleaguesViewModel(
            title,
            colleagues,
            scope.get(),
            scope.get()
        )
    }
}
