/*
 * Passes a list of pupils-list items to the repository for updating and reports success with no
 * value, and run itself catches no failure from the repository.
 */
package com.renvirix.domain.pupilschecklists

import com.renvirix.data.entities.PupilsListItems
import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class UpdatePupilsListItemsUseCase(
    private val pupilsRepository: PupilsRepository
) : BaseUseCase<Any, UpdatePupilsListItemsUseCase.Params>() {

    override suspend fun run(params: Params): Result<Any> {
        pupilsRepository.updatePupilsListItems(params.items)
        return Result.Success.Empty
    }

    data class Params(
        val items: List<PupilsListItems>
    )
}
