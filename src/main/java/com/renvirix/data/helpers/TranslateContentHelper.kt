/*
 * Wraps five translation use cases in suspend calls that turn each Result into a plain value,
 * falling back to the denying or asking default when the call does not succeed. Each method calls
 * its use case with default Params and reads the value only from a success case. The methods share
 * no state and need no call order.
 */
package com.renvirix.data.helpers

import com.renvirix.data.model.common.TranslationsAllowed
import com.renvirix.domain.common.IsTranslatePermissionNeededUseCase
import com.renvirix.domain.common.IsTranslationAllowedByClassAdminUseCase
import com.renvirix.domain.common.IsTranslationAllowedBySchoolAdminUseCase
import com.renvirix.domain.common.IsTranslationsAllowedUseCase
import com.renvirix.domain.common.SetTranslatePermissionNotNeededUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class TranslateContentHelper(
    private val isTranslationAllowedBySchoolAdminUseCase: IsTranslationAllowedBySchoolAdminUseCase,
    private val isTranslationAllowedByClassAdminUseCase: IsTranslationAllowedByClassAdminUseCase,
    private val isTranslatePermissionNeededUseCase: IsTranslatePermissionNeededUseCase,
    private val setTranslatePermissionNotNeededUseCase: SetTranslatePermissionNotNeededUseCase,
    private val isTranslationsAllowedUseCase: IsTranslationsAllowedUseCase,
) {

    /**
     * Any result other than Success.Value gives false, so a failed check counts as not allowed.
     */
    suspend fun isTranslationAllowedBySchoolAdmin(): Boolean =
        when (val response = isTranslationAllowedBySchoolAdminUseCase(
            IsTranslationAllowedBySchoolAdminUseCase.Params()
        )) {
            is Result.Success.Value -> response.value
            else -> false
        }

    suspend fun isTranslationAllowedByClassAdmin(): Boolean =
        when (val response = isTranslationAllowedByClassAdminUseCase(
            IsTranslationAllowedByClassAdminUseCase.Params()
        )) {
            is Result.Success.Value -> response.value
            else -> false
        }

    suspend fun isTranslationsAllowed(): TranslationsAllowed =
        when (val response = isTranslationsAllowedUseCase(
            IsTranslationsAllowedUseCase.Params()
        )) {
            is Result.Success.Value -> response.value
            else -> TranslationsAllowed(false, false)
        }

    /**
     * Only the first emission of the flow is read; first() suspends until it arrives. Any
     * non-success result gives true, so the permission is asked for when its state is unknown.
     */
    suspend fun isPermissionNeeded(): Boolean =
        when (val response =
            isTranslatePermissionNeededUseCase(IsTranslatePermissionNeededUseCase.Params()).first()) {
            is Result.Success -> response.value
            else -> true
        }


    /**
     * The use case's result is dropped, so a failure never reaches the caller.
     */
    suspend fun setTranslatePermissionNotNeeded() {
        setTranslatePermissionNotNeededUseCase(SetTranslatePermissionNotNeededUseCase.Params())
    }
}
