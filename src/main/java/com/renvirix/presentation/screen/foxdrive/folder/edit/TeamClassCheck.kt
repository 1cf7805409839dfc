package com.renvirix.presentation.screen.foxdrive.folder.edit

import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first
import org.koin.core.component.get

/**
 * Whether the current class is a team class (its members are colleagues, not pupils and parents);
 * null when the class can't be read.
 */
internal suspend fun BaseSchoolClassViewModel.isTeamClass(): Boolean? = try {
    val classId = get<SettingsRepository>().getCurrentClassId().first()
    get<SchoolClassRepository>().getSchoolClassById(classId).isTeamClass
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    null
}
