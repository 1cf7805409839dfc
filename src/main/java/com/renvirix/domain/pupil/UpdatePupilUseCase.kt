/*
 * Loads a pupil by id, sends tracking events for the note fields that differ from the stored
 * values, then overwrites the editable fields from Params and saves the pupil. The comparisons
 * must run before the assignments, because afterwards the stored and new notes would always match.
 */
package com.renvirix.domain.pupil

import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.tracking.TrackingClient
import com.renvirix.tracking.TrackingEvent
import java.util.Date
import kotlinx.coroutines.flow.first

class UpdatePupilUseCase(
    private val pupilsRepository: PupilsRepository,
    private val trackingClient: TrackingClient,
    private val settingsRepository: SettingsRepository,
    ) : BaseUseCase<Unit, UpdatePupilUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        // Sent before the pupil is read, so the save is tracked even if loading or updating fails
        // later.
        trackingClient.trackEvent(TrackingEvent.Action.SavePupilInfo)

        val pupil = pupilsRepository.getPupil(params.pupilId)
        // first() suspends until the role flow emits one value.
        val activeRole = settingsRepository.getActiveRole().first()

        if(pupil.pupilComments != params.pupilComments) {
            // Any role other than PARENT counts as a teacher edit.
            if(activeRole == RoleType.PARENT)
                trackingClient.trackEvent(TrackingEvent.Action.EditPupilNoteByParent)
            else
                trackingClient.trackEvent(TrackingEvent.Action.EditPupilNoteByTeacher)
        }

        if(pupil.emergencyComments != params.emergencyComments) {
            trackingClient.trackEvent(TrackingEvent.Action.EditPupilInternalNote)
        }

        pupil.firstName = params.firstName
        pupil.lastName = params.lastName
        pupil.gender = params.gender
        // Stored as text in the yyyy-MM-dd pattern, so a Date for 5 March 2014 becomes
        // "2014-03-05"; a null birthday clears the stored value.
        pupil.birthday = params.birthday?.let { java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(it) }
        pupil.address = params.address
        pupil.postCode = params.postCode
        pupil.city = params.city
        pupil.country = params.country
        pupil.pupilComments = params.pupilComments
        pupil.emergencyComments = params.emergencyComments
        pupilsRepository.updatePupil(pupil)

        return Result.Success.Empty
    }

    data class Params(
        val pupilId: String,
        val firstName: String,
        val lastName: String,
        val gender: String?,
        val birthday: Date?,
        val address: String,
        val postCode: String,
        val city: String,
        val country: String?,
        val pupilComments: String,
        val emergencyComments: String
    )
}
