/*
 * Builds a purchased-feature change request from the stored user's name and email plus the
 * caller's id and plan. It sends the request to the school repository for a principal, or to the
 * school-class repository otherwise. The isPrincipal flag picks both the id field that is filled
 * and the repository, so the two always match.
 */
package com.renvirix.domain.purchase

import com.renvirix.data.entities.SubmitPurchasedFeature
import com.renvirix.data.enums.PurchasedFeatureType
import com.renvirix.data.source.school.SchoolRepository
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.registration.EmptyData
import kotlinx.coroutines.flow.first

class SubmitPurchasedFeatureChangeRequestUseCase(
    private val schoolRepository: SchoolRepository,
    private val schoolClassRepository: SchoolClassRepository,
    private val settingsRepository: SettingsRepository,
) : BaseUseCase<EmptyData, SubmitPurchasedFeatureChangeRequestUseCase.Params>() {

    override suspend fun run(params: Params): Result<EmptyData> {
        val name = settingsRepository.getUser().first().fullName
        // For a principal with id "s1", schoolId is "s1" and schoolClassId is null; otherwise it
        // is the reverse, so exactly one id is set.
        val schoolId = if(params.isPrincipal) params.id else null
        val schoolClassId = if(!params.isPrincipal) params.id else null
        val submitPackage = SubmitPurchasedFeature(
            name = name,
            schoolClassId = schoolClassId,
            schoolId = schoolId,
            purchasePackage = params.plan.value
        )
        // contactEmail is set after construction, from a second read of the user flow's first
        // value.
        submitPackage.contactEmail = settingsRepository.getUser().first().email
        if (params.isPrincipal) {
            schoolRepository.submitPurchasedFeatureChangeRequest(submitPackage)
        } else {
            schoolClassRepository.submitPurchasedFeatureChangeRequest(submitPackage)
        }
        // Success is returned whichever branch ran; an exception from a repository skips this
        // line.
        return Result.Success.Empty
    }

    data class Params(
        val id: String,
        val plan: PurchasedFeatureType,
        val isPrincipal: Boolean
    )

}
