package com.renvirix.domain.pupilschecklists

import com.renvirix.data.entities.PupilsListItems
import com.renvirix.data.entities.PupilsLists
import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachertoclass.TeacherToClassRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.checklist.PupilsList
import com.renvirix.presentation.model.pupils.SortingOrder
import kotlinx.coroutines.flow.first

/**
 * The items (pupils) of a checklist of the current class, in the class's pupil sort order, with
 * the checklist itself and what the current user may do with it (null when the list is unknown).
 */
class GetPupilsListItemsUseCase(
    private val settingsRepository: SettingsRepository,
    private val pupilsRepository: PupilsRepository,
    private val teacherToClassRepository: TeacherToClassRepository
) : BaseUseCase<Pair<List<PupilsListItems>, PupilsList?>, GetPupilsListItemsUseCase.Params>() {

    override suspend fun run(params: Params): Result<Pair<List<PupilsListItems>, PupilsList?>> {
        val classId = settingsRepository.getCurrentClassId().first()
        val user = settingsRepository.getUser().first()
        val sortingOrder = try {
            SortingOrder.get(teacherToClassRepository.getTeacherToClasses(classId).pupilSortOrder)
        } catch (e: Exception) {
            // Parents and users without a teacher link get the default order.
            SortingOrder.get(null)
        }
        val items = pupilsRepository.getPupilsListItems(params.pupilsListId, sortingOrder, params.withSync)
        val pupilsList = pupilsRepository.getPupilsList(params.pupilsListId, classId, params.withSync)?.let {
            // Only the author edits the list; others read it only when it is shared read-only.
            val isOwner = it.createdBy == user?.id
            PupilsList(it, isOwner, !isOwner && it.shareMode == PupilsLists.ShareMode.READ_ONLY)
        }
        return Result.Success.Value(items to pupilsList)
    }

    data class Params(
        val pupilsListId: String,
        val withSync: Boolean = false
    )
}
