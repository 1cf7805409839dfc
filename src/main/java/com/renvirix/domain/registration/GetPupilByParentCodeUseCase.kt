/*
 * Fetches the pupils for a parent code from the registration repository and returns them unchanged
 * as a success result.
 */
package com.renvirix.domain.registration

import com.renvirix.data.entities.Pupils
import com.renvirix.data.source.registration.RegistrationRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class GetPupilByParentCodeUseCase(
    private val registrationRepository: RegistrationRepository
) : BaseUseCase<Pupils, GetPupilByParentCodeUseCase.Params>() {

    override suspend fun run(params: Params) = kotlin.run {
        val pupils = registrationRepository.getPupilByParentCode(params.code)
        // The nested run just returns its block's value, adding no behaviour.
        kotlin.run {
            Result.Success.Value(pupils)
        }
    }

    data class Params(
        val code: String
    )
}
