/*
 * Loads a school's consultation days for a list screen and turns user actions into one-shot
 * navigation events. The list comes from GetConsultationsListUseCase into a replaying shared flow,
 * from which the empty-state flag is also derived. The user's role decides whether the plus button
 * shows and which role a tapped day opens in. A plan-feature check decides whether adding a day
 * opens creation or an upsell. Loading starts from init through onLoad, and onReload repeats only
 * the list part.
 */
package com.renvirix.presentation.screen.consultation.consultationdays

import androidx.lifecycle.viewModelScope
import com.renvirix.data.model.consultations.Consultation
import com.renvirix.domain.common.GetCurrentUserInfoUseCase
import com.renvirix.domain.consultations.GetConsultationsListUseCase
import com.renvirix.domain.model.FeatureForClassData
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.domain.purchase.CheckIsFeatureEnabledForClassUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import com.renvirix.utils.CommonUtils
import java.net.HttpURLConnection

class ConsultationDaysViewModel(
    private val organizationId: String?,
    private val getConsultationsListUseCase: GetConsultationsListUseCase,
    private val checkIsFeatureEnabledForClassUseCase: CheckIsFeatureEnabledForClassUseCase,
    private val getCurrentUserInfoUseCase: GetCurrentUserInfoUseCase
) : BaseViewModel() {

    /**
     * replay = 1 lets a collector that subscribes later, such as a recreated screen, get the
     * latest list at once instead of waiting for the next load.
     */
    private val _consultationDaysList = MutableSharedFlow<List<Consultation>>(replay = 1)
    private val consultationDaysList = _consultationDaysList.asSharedFlow()
    /**
     * This channel has no buffer, so the send in getUserRolesForSchool suspends until the screen
     * collects, and each value reaches only one collector.
     */
    private val _isPlusBtnVisible = Channel<Boolean>()
    private val isPlusBtnVisible: Flow<Boolean> = _isPlusBtnVisible.receiveAsFlow()
    private val _showUpsellingOnlyForMax = Channel<Pair<FeatureForClassData.Disabled, Boolean>>()
    private val showUpsellingOnlyForMax = _showUpsellingOnlyForMax.receiveAsFlow()
    private val _showPromoScreen = Channel<Any>()
    private val showPromoScreen = _showPromoScreen.receiveAsFlow()
    /**
     * Because it is built on the replaying list flow, a new collector also gets the flag for the
     * last list: true for an empty list, false otherwise.
     */
    private val showEmptyState: Flow<Boolean> = consultationDaysList.mapNotNull { it.isEmpty() }
    private val _forbiddenFeatureError = Channel<Any>()
    private val forbiddenFeatureError = _forbiddenFeatureError.receiveAsFlow()

    init {
        // Both the sync flag here and the isConnected parameter of each list request come from the
        // connectivity at call time.
        onLoad(isInternetAvailable())
    }

    fun getConsultationDaysList(): SharedFlow<List<Consultation>> {
        return consultationDaysList
    }

    fun isPlusBtnVisible(): Flow<Boolean> {
        return isPlusBtnVisible
    }

    fun getShowUpsellingOnlyForMax(): Flow<Pair<FeatureForClassData.Disabled, Boolean>> {
        return showUpsellingOnlyForMax
    }

    fun getShowPromoScreen(): Flow<Any> {
        return showPromoScreen
    }

    fun getShowEmptyState(): Flow<Boolean> {
        return showEmptyState
    }

    fun getForbiddenFeatureError(): Flow<Any> {
        return forbiddenFeatureError
    }

    override fun onLoad(withSync: Boolean) {
        super.onLoad(withSync)
        // The list load and the role lookup run in separate coroutines, so a send that waits for a
        // collector in one does not hold up the other.
        viewModelScope.launch {
            getConsultationDaysList(needToDelete = false)
        }
        viewModelScope.launch {
            getUserRolesForSchool()
        }
    }

    /**
     * Unlike the initial load, this call passes needToDelete = true, and it does not look up the
     * user's role again.
     */
    fun onReload() {
        viewModelScope.launch {
            getConsultationDaysList(needToDelete = true)
        }
    }

    private suspend fun getConsultationDaysList(needToDelete: Boolean) {
        // The flag is cleared on every emission and on an error, so a flow that emits several
        // results keeps it off after the first one.
        showProgressLiveData.value = true
        getConsultationsListUseCase.execute(
            GetConsultationsListUseCase.Params(
                organizationId = organizationId,
                isConnected = isInternetAvailable(),
                needToDelete = needToDelete
            )
        )
            .catch { error ->
                // Errors are swallowed here; only the progress flag is reset and the last list
                // stays visible. A refusal of the school's consultation days closes the screen.
                showProgressLiveData.value = false
                if (CommonUtils.getStatusCode(error) == HttpURLConnection.HTTP_FORBIDDEN) {
                    _forbiddenFeatureError.send(Any())
                }
            }
            .collect { result ->
                showProgressLiveData.value = false
                // A result with no value leaves the previously emitted list as it was.
                result.getValueOrNull()?.let { consultations ->
                    _consultationDaysList.emit(consultations)
                }
            }
    }

    private suspend fun getUserRolesForSchool() {
        val currentUserInfo: GetCurrentUserInfoUseCase.UserInfo? =
            getCurrentUserInfoUseCase(Unit).getValueOrNull()
        // An unknown user counts as a parent. Missing info gives !(true), so the button is hidden,
        // and isParent = false gives true, so it is shown.
        _isPlusBtnVisible.send(!(currentUserInfo?.isParent ?: true))
    }

    /**
     * A buffered channel lets the click coroutines finish without waiting for the screen, and taps
     * queue while nothing collects.
     */
    private val _openConsultationDetails = Channel<Pair<String, Boolean>>(Channel.BUFFERED)

    /**
     * The tapped consultation day to open: its id, and whether the user sees it as a parent
     * (ContainerConsultationDetailsActivity.newIntent takes both).
     */
    val openConsultationDetails: Flow<Pair<String, Boolean>> = _openConsultationDetails.receiveAsFlow()

    /** A consultation day was tapped: its details are to be opened in the user's role. */
    fun onConsultationClicked(consultation: Consultation, position: Int) = viewModelScope.launch {
        // This uses the same fallback as the plus button, so a user whose info cannot be read
        // opens the day as a parent.
        val isParent = getCurrentUserInfoUseCase(Unit).getValueOrNull()?.isParent ?: true
        _openConsultationDetails.send(consultation.id to isParent)
    }

    private val _openCreateConsultationDay = Channel<Any>(Channel.BUFFERED)

    /** A new consultation day is to be created. */
    val openCreateConsultationDay: Flow<Any> = _openCreateConsultationDay.receiveAsFlow()

    /**
     * Creating consultation days is a feature of the largest plan: without it the plan's upsell
     * opens, else the creation.
     */
    fun onAddConsultationClicked() = viewModelScope.launch {
        // When the feature check yields no value, the tap does nothing.
        when (val feature = getCurrentFeatureForClass()) {
            is FeatureForClassData.Disabled -> _showUpsellingOnlyForMax.send(feature to true)
            FeatureForClassData.Enabled -> _openCreateConsultationDay.send(Unit)
            null -> Unit
        }
    }

    private suspend fun getCurrentFeatureForClass(): FeatureForClassData? {
        return checkIsFeatureEnabledForClassUseCase(
            CheckIsFeatureEnabledForClassUseCase.Params(isFeatureOnlyForMax = true)
        ).getValueOrNull()
    }
}
