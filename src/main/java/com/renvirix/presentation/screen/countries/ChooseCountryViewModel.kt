package com.renvirix.presentation.screen.countries

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.data.entities.Countries
import com.renvirix.domain.common.GetAllCountriesUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

/**
 * View model of the country picker; [selectedIsoCode] is the country chosen so far. It loads the
 * countries, sorted by their native names.
 */
class ChooseCountryViewModel(
    private val selectedIsoCode: String,
    private val getAllCountriesUseCase: GetAllCountriesUseCase,
) : BaseViewModel() {

    private val countriesLiveData = MutableLiveData<List<Countries>>()
    val countries: LiveData<List<Countries>> get() = countriesLiveData

    /** The position of the country chosen so far among [countries], or -1. */
    val selectedPosition: Int
        get() = countriesLiveData.value.orEmpty().indexOfFirst { it.id.equals(selectedIsoCode, ignoreCase = true) }

    init {
        onLoad()
    }

    override fun onLoad(withSync: Boolean) {
        super.onLoad(withSync)
        viewModelScope.launch {
            val result = getAllCountriesUseCase(GetAllCountriesUseCase.Params(withSync))
            if (result is Result.Success.Value) countriesLiveData.value = result.value
        }
    }
}
