package com.renvirix.presentation.base.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import com.renvirix.data.enums.OrganizationEmployeesType;
import com.renvirix.data.enums.OrganizationParticipantsType;
import com.renvirix.data.model.schoolproperties.SchoolProperties;
import com.renvirix.domain.common.IsParentRoleFlowUseCase;
import com.renvirix.domain.model.Result;
import com.renvirix.domain.schoolclass.GetOrganizationEmployeesTypeUseCase;
import com.renvirix.domain.schoolclass.GetOrganizationParticipantsTypeUseCase;
import com.renvirix.domain.schoolproperties.GetSchoolProhibitedPropertiesWithSyncUseCase;
import com.renvirix.domain.schoolproperties.SetCurrentSchoolProhibitedPropertiesUseCase;

import java.util.List;

import kotlin.Unit;
import kotlinx.coroutines.flow.Flow;

import org.koin.java.KoinJavaComponent;

/**
 * Base of the view models of screens that work inside the current class (or the current child's
 * class): besides {@link BaseViewModel}'s outputs it knows the school modules that are switched
 * off ("prohibited properties") for every school of the user, what the class calls its employees
 * and its participants, and whether the screen's controls are disabled while a change runs.
 */
public abstract class BaseSchoolClassViewModel extends BaseViewModel {

    private final MutableLiveData<List<SchoolProperties>> schoolProhibitedPropertiesLiveData =
            new MutableLiveData<>();

    private final MutableLiveData<Boolean> disableUILiveData = new MutableLiveData<>();

    private LiveData<OrganizationEmployeesType> employeesTypeLiveData;

    private LiveData<OrganizationParticipantsType> participantsTypeLiveData;

    private LiveData<Boolean> isParentLiveData;

    /**
     * The switched-off modules of all the user's schools, as last loaded by
     * {@link #updateSchoolProperties()}; null until the first load ends.
     */
    @NonNull
    public MutableLiveData<List<SchoolProperties>> getSchoolProhibitedPropertiesLiveData() {
        return schoolProhibitedPropertiesLiveData;
    }

    /** True while the screen's controls are to be disabled. */
    @NonNull
    public MutableLiveData<Boolean> getDisableUILiveData() {
        return disableUILiveData;
    }

    @NonNull
    public LiveData<Boolean> getDisableUI() {
        return disableUILiveData;
    }

    /** What the current class calls its employees (teachers, coaches...). */
    @NonNull
    public LiveData<OrganizationEmployeesType> getEmployeesTypeLiveData() {
        if (employeesTypeLiveData == null) {
            GetOrganizationEmployeesTypeUseCase useCase =
                    KoinJavaComponent.get(GetOrganizationEmployeesTypeUseCase.class);
            employeesTypeLiveData =
                    successValues(useCase.execute(new GetOrganizationEmployeesTypeUseCase.Params()));
        }
        return employeesTypeLiveData;
    }

    @NonNull
    public LiveData<OrganizationEmployeesType> getEmployeesType() {
        return getEmployeesTypeLiveData();
    }

    /** Whether the user acts as a parent; follows every change of the active role. */
    @NonNull
    public LiveData<Boolean> isParent() {
        if (isParentLiveData == null) {
            IsParentRoleFlowUseCase useCase = KoinJavaComponent.get(IsParentRoleFlowUseCase.class);
            isParentLiveData = FlowLiveDataConversions.asLiveData(useCase.execute(new IsParentRoleFlowUseCase.Params()));
        }
        return isParentLiveData;
    }

    /** What the current class calls its participants (pupils, members...). */
    @NonNull
    public LiveData<OrganizationParticipantsType> getParticipantsTypeLiveData() {
        if (participantsTypeLiveData == null) {
            GetOrganizationParticipantsTypeUseCase useCase =
                    KoinJavaComponent.get(GetOrganizationParticipantsTypeUseCase.class);
            participantsTypeLiveData =
                    successValues(useCase.execute(new GetOrganizationParticipantsTypeUseCase.Params()));
        }
        return participantsTypeLiveData;
    }

    @NonNull
    public LiveData<OrganizationParticipantsType> getParticipantsType() {
        return getParticipantsTypeLiveData();
    }

    /**
     * Loads the switched-off modules of the user's schools, synced from the server when online.
     * A failure keeps the last known list.
     */
    public void updateSchoolProperties() {
        GetSchoolProhibitedPropertiesWithSyncUseCase useCase =
                KoinJavaComponent.get(GetSchoolProhibitedPropertiesWithSyncUseCase.class);
        useCase.invoke(
                ViewModelKt.getViewModelScope(this),
                new GetSchoolProhibitedPropertiesWithSyncUseCase.Params(isInternetAvailable()),
                result -> {
                    if (result instanceof Result.Success.Value) {
                        schoolProhibitedPropertiesLiveData.setValue(
                                ((Result.Success.Value<List<SchoolProperties>>) result).getValue());
                    }
                    return Unit.INSTANCE;
                });
    }

    /** Stores the switched-off modules of the school of the class or child the user opens. */
    public void setCurrentSchoolProhibitedProperties(@NonNull List<SchoolProperties> properties) {
        SetCurrentSchoolProhibitedPropertiesUseCase useCase =
                KoinJavaComponent.get(SetCurrentSchoolProhibitedPropertiesUseCase.class);
        useCase.invoke(
                ViewModelKt.getViewModelScope(this),
                new SetCurrentSchoolProhibitedPropertiesUseCase.Params(properties),
                result -> Unit.INSTANCE);
    }

    /** Pull-to-refresh and the like: subclasses reload their data and call super. */
    public void onRefresh() {
        updateSchoolProperties();
    }

    /** The values of the successful results of a flow of results, as live data. */
    @NonNull
    @SuppressWarnings("unchecked")
    private static <T> LiveData<T> successValues(@NonNull Flow<?> flow) {
        LiveData<?> results = FlowLiveDataConversions.asLiveData(flow);
        MediatorLiveData<T> values = new MediatorLiveData<>();
        values.addSource(results, result -> {
            if (result instanceof Result.Success.Value) {
                values.setValue((T) ((Result.Success.Value<?>) result).getValue());
            }
        });
        return values;
    }
}
