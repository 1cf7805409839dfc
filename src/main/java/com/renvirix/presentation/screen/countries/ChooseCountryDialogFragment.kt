/*
 * The countries load asynchronously, so the dialog is built around an empty adapter with nothing
 * checked. An observer fills the list and checks the chosen country each time the list arrives. A
 * tap sends a fragment result with the country's id and closes the dialog, while cancel closes it
 * without a result.
 */
package com.renvirix.presentation.screen.countries

import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.renvirix.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The country picker: the countries by their native names, the one chosen so far checked. A tap
 * hands the country's code to the screen that opened it ([REQUEST_KEY], [KEY_COUNTRY_CODE]).
 */
class ChooseCountryDialogFragment : DialogFragment() {

    private val viewModel: ChooseCountryViewModel by viewModel {
        parametersOf(requireArguments().getString(KEY_COUNTRY_CODE).orEmpty())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val names = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_single_choice)
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.pupil_profile_country)
            .setSingleChoiceItems(names, -1) { _, position ->
                viewModel.countries.value?.getOrNull(position)?.let {
                    setFragmentResult(REQUEST_KEY, bundleOf(KEY_COUNTRY_CODE to it.id))
                }
                dismiss()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        viewModel.countries.observe(this) { countries ->
            names.clear()
            // A country with no native name shows its name, or an empty line when that is null
            // too.
            names.addAll(countries.map { it.nativeName ?: it.name.orEmpty() })
            dialog.listView?.setItemChecked(viewModel.selectedPosition, true)
        }
        return dialog
    }

    companion object {
        const val TAG = "ChooseCountryDialogFragment"
        const val REQUEST_KEY = "CHOOSE_COUNTRY"
        const val KEY_COUNTRY_CODE = "KEY_COUNTRY_CODE"

        fun newInstance(countryCode: String?) = ChooseCountryDialogFragment().apply {
            arguments = bundleOf(KEY_COUNTRY_CODE to countryCode)
        }
    }
}
