package com.renvirix.domain.classregister

import com.renvirix.common.Constants
import com.renvirix.data.entities.classregister.request.ClassRegisterCreateRecordBody
import com.renvirix.data.entities.classregister.request.ClassRegisterUpdateRecordBody
import com.renvirix.data.source.classregister.ClassRegisterRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * Saves an entry of the current class's register on the server: a new one (no [Params.recordId])
 * is made with an id of its own, an existing one is changed. Answers the entry's id, under which
 * its files are then stored. The local store gets the entry with the next pull of its week.
 */
class SaveClassRegisterRecordUseCase(
    private val settingsRepository: SettingsRepository,
    private val classRegisterRepository: ClassRegisterRepository,
) : BaseUseCase<String, SaveClassRegisterRecordUseCase.Params>() {

    override suspend fun run(params: Params): Result<String> {
        val (schoolId, token) = settingsRepository.classRegisterSession()
        val date = SimpleDateFormat(Constants.DateTime.FULL_TIME_PATTERN, Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(params.date)
        if (params.recordId.isNotEmpty()) {
            classRegisterRepository.updateClassRegisterRecord(
                params.recordId, token,
                ClassRegisterUpdateRecordBody(schoolId, params.subjectId, notes = params.notes, homework = params.homework, date = date)
            )
            return Result.Success.Value(params.recordId)
        }
        val recordId = UUID.randomUUID().toString()
        classRegisterRepository.createClassRegisterRecord(
            ClassRegisterCreateRecordBody(
                id = recordId,
                schoolId = schoolId,
                classId = settingsRepository.getCurrentClassId().first(),
                classRegisterId = params.classRegisterId,
                date = date,
                subjectId = params.subjectId,
                notes = params.notes,
                homework = params.homework,
            )
        )
        return Result.Success.Value(recordId)
    }

    data class Params(
        val recordId: String,
        val classRegisterId: String?,
        val subjectId: String?,
        val date: Date,
        val notes: String,
        val homework: String,
    )
}
