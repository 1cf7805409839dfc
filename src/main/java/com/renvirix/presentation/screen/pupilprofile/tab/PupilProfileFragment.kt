/*
 * Shows and edits a pupil's profile through a view model shared at activity scope via Koin's
 * sharedViewModel, so other fragments in the same activity work on the same state. Data moves both
 * ways: the observers in initViewModel copy view model values into the fields, and the ButterKnife
 * handlers at the bottom send every edit, tap, focus change and spinner choice back to the view
 * model. Validation flags become TextInputLayout errors. Picking a birthday is a round trip: a tap
 * calls onDateClicked, the view model emits showDatePickerAction, and the dialog's result returns
 * through updateBirthday.
 */
package com.renvirix.presentation.screen.pupilprofile.tab

import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.OnClick
import butterknife.OnFocusChange
import butterknife.OnItemSelected
import butterknife.OnTextChanged
import com.renvirix.R
import com.renvirix.common.extension.drawable
import com.renvirix.common.extension.setTextSafely
import com.renvirix.common.extension.toDDMMYYYYwithSlashes
import com.renvirix.presentation.base.fragment.BaseNewFragment
import com.renvirix.presentation.screen.pupilprofile.PupilProfileViewModel
import com.renvirix.tracking.TrackingEvent
import com.renvirix.utils.DialogUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class PupilProfileFragment : BaseNewFragment<PupilProfileViewModel>() {
    @BindView(R.id.spinner_gender_edit)
    lateinit var genderEdit: Spinner

    @BindView(R.id.til_first_name)
    lateinit var tilFirstName: TextInputLayout

    @BindView(R.id.til_last_name)
    lateinit var tilLastName: TextInputLayout

    @BindView(R.id.til_place)
    lateinit var tilPlace: TextInputLayout

    @BindView(R.id.til_country)
    lateinit var tilCountry: TextInputLayout

    @BindView(R.id.til_zip_code)
    lateinit var tilZipCode: TextInputLayout

    @BindView(R.id.et_address)
    lateinit var etAddress: TextInputEditText

    @BindView(R.id.et_zip_code)
    lateinit var etZipCode: TextInputEditText

    @BindView(R.id.et_place)
    lateinit var etPlace: TextInputEditText

    @BindView(R.id.et_country)
    lateinit var etCountry: TextInputEditText

    @BindView(R.id.et_notes)
    lateinit var etNotes: TextInputEditText

    @BindView(R.id.et_first_name)
    lateinit var etFirstName: TextInputEditText

    @BindView(R.id.et_last_name)
    lateinit var etLastName: TextInputEditText

    @BindView(R.id.tv_gender)
    lateinit var tvGender: TextView

    @BindView(R.id.et_birthday)
    lateinit var etBirthday: TextInputEditText

    /**
     * Activity-scoped rather than fragment-scoped, so this fragment sees state set elsewhere in
     * the same activity.
     */
    override val viewModel: PupilProfileViewModel by sharedViewModel()

    override fun getLayoutId(): Int = R.layout.fragment_pupil_profile

    override fun init() {
        // Sent on every init, so the screen event is tracked each time the view is set up.
        trackingClient.trackEvent(TrackingEvent.Screen.PupilInfo)
        initViews()
        initAdapters()
        initViewModel()
    }

    private fun initViews() {
        // May be null; the safe calls below then leave the country field without an end icon.
        val drawable = requireContext().drawable(R.drawable.ic_right)

        // setCompoundDrawables draws the drawable inside its own bounds, so they are set here to a
        // square of validation_icon_size; a drawable with empty bounds would not be visible.
        drawable?.setBounds(
            0,
            0,
            resources.getDimensionPixelSize(R.dimen.validation_icon_size),
            resources.getDimensionPixelSize(R.dimen.validation_icon_size)
        )

        etCountry.setCompoundDrawables(null, null, drawable, null)
    }

    private fun initAdapters() {
        // The order of gender_pupils is a contract: index 0 is boy, 1 is girl and 2 is the
        // fallback, as used by the gender observer and onGenderSelected.
        val adapter = ArrayAdapter(
            requireContext(),
            R.layout.pupil_profile_gender_spinner_dropdown_item,
            resources.getStringArray(R.array.gender_pupils)
        )
        genderEdit.adapter = adapter
    }

    private fun initViewModel() {
        // Observers are tied to viewLifecycleOwner so they stop when the view is destroyed; null
        // values are skipped, leaving the field's current text.
        viewModel.firstName.observe(viewLifecycleOwner, {
            it?.let {
                etFirstName.setTextSafely(it)
            }
        })
        viewModel.lastName.observe(viewLifecycleOwner, {
            it?.let {
                etLastName.setTextSafely(it)
            }
        })
        viewModel.place.observe(viewLifecycleOwner, {
            it?.let {
                etPlace.setTextSafely(it)
            }
        })
        viewModel.zipCode.observe(viewLifecycleOwner, {
            it?.let {
                etZipCode.setTextSafely(it)
            }
        })
        viewModel.address.observe(viewLifecycleOwner, {
            it?.let {
                etAddress.setTextSafely(it)
            }
        })
        viewModel.country.observe(viewLifecycleOwner, {
            it?.let {
                // Shows the country's nativeName, not the object itself; taps on this field go to
                // onSelectCountryClicked.
                etCountry.setText(it.nativeName)
            }
        })
        viewModel.notes.observe(viewLifecycleOwner, {
            it?.let {
                etNotes.setTextSafely(it)
                // Runs after the text is set because Linkify scans the text already in the view;
                // each notes update rebuilds the links.
                Linkify.addLinks(etNotes, Linkify.WEB_URLS)
                // Makes the linkified URLs in the notes clickable
                etNotes.movementMethod = object : LinkMovementMethod() {}
            }
        })

        viewModel.birthday.observe(viewLifecycleOwner, { nnDate ->
            nnDate?.let { etBirthday.setTextSafely(it.toDDMMYYYYwithSlashes()) }
        })
        viewModel.gender.observe(viewLifecycleOwner, {
            it?.let {
                // Inverse of onGenderSelected: the boy string gives 0, the girl string gives 1,
                // and any other non-null value, including an empty string, gives 2.
                val genderPosition =
                    when {
                        it == getString(R.string.enum_gender_boy) -> 0
                        it == getString(R.string.enum_gender_girl) -> 1
                        else -> 2
                    }

                // A changed selection reports back through onGenderSelected to the view model, so
                // the value is only applied when it differs from the current position.
                if (genderEdit.selectedItemPosition != genderPosition) {
                    genderEdit.setSelection(genderPosition)
                }

                // The read-only label uses the same array index as the spinner, so both show the
                // same entry.
                tvGender.text = resources.getStringArray(R.array.gender_pupils)[genderPosition]
            }
        })

        // true clears the error, false shows empty_field_error, and null leaves the current error
        // as it is; the four validity observers below follow the same rule.
        viewModel.isFirstNameValid.observe(viewLifecycleOwner, {
            it?.let { isValid ->
                tilFirstName.error = if (isValid) null else getString(R.string.empty_field_error)
            }
        })

        viewModel.isLastNameValid.observe(viewLifecycleOwner, {
            it?.let { isValid ->
                tilLastName.error = if (isValid) null else getString(R.string.empty_field_error)
            }
        })

        viewModel.isPlaceValid.observe(viewLifecycleOwner, {
            it?.let { isValid ->
                tilPlace.error = if (isValid) null else getString(R.string.empty_field_error)
            }
        })

        viewModel.isCountryValid.observe(viewLifecycleOwner, {
            it?.let { isValid ->
                tilCountry.error = if (isValid) null else getString(R.string.empty_field_error)
            }
        })

        viewModel.isZipCodeValid.observe(viewLifecycleOwner, {
            it?.let { isValid ->
                tilZipCode.error = if (isValid) null else getString(R.string.empty_field_error)
            }
        })

        // Only the first and last name fields are toggled. All four flags are set so a disabled
        // field can neither take focus nor react to taps.
        viewModel.isEditEnabled.observe(viewLifecycleOwner, { enabled ->
            listOf(
                etFirstName,
                etLastName
            ).forEach {
                it.isFocusable = enabled
                it.isFocusableInTouchMode = enabled
                it.isClickable = enabled
                it.isEnabled = enabled
            }
        })

        // The emitted value is passed on as the dialog's starting value, and the chosen date goes
        // back to the view model as epoch milliseconds.
        viewModel.showDatePickerAction.observe(viewLifecycleOwner, {
            DialogUtils.showDatePickerDialog(
                context,
                it,
                false,
                false
            ) { calendar ->
                viewModel.updateBirthday(calendar.timeInMillis)
            }
        })
    }

    /**
     * Paired with onBirthdayFocusChanged so the picker opens whether a tap arrives as a click or
     * as the field gaining focus.
     */
    @OnClick(R.id.et_birthday)
    fun onBirthdayClicked() {
        viewModel.onDateClicked()
    }

    @OnClick(R.id.et_country)
    fun onSelectCountryClicked() {
        viewModel.onSelectCountryClicked()
    }

    @OnTextChanged(R.id.et_first_name)
    fun onFirstNameChanged(text: CharSequence) {
        // Each change forwards the field's whole current text as a String, not just the change;
        // the other text handlers below do the same.
        viewModel.onFirstNameChanged(text.toString())
    }

    @OnTextChanged(R.id.et_last_name)
    fun onLastNameChanged(text: CharSequence) {
        viewModel.onLastNameChanged(text.toString())
    }

    @OnTextChanged(R.id.et_birthday)
    fun onBirthdayTextChanged(text: CharSequence) {
        viewModel.onBirthdayTextChanged(text.toString())
    }

    @OnTextChanged(R.id.et_address)
    fun onAddressChanged(text: CharSequence) {
        viewModel.onAddressChanged(text.toString())
    }

    @OnTextChanged(R.id.et_zip_code)
    fun onZipCodeChanged(text: CharSequence) {
        viewModel.onZipCodeChanged(text.toString())
    }

    @OnTextChanged(R.id.et_place)
    fun onPlaceChanged(text: CharSequence) {
        viewModel.onPlaceChanged(text.toString())
    }

    @OnTextChanged(R.id.et_notes)
    fun onNotesChanged(text: CharSequence) {
        viewModel.onNotesChanged(text.toString())
    }

    @OnItemSelected(R.id.spinner_gender_edit)
    fun onGenderSelected(position: Int) {
        // Positions 0 and 1 map to the gender strings; position 2, or any other, sends null to the
        // view model.
        viewModel.onGenderSelected(
            when (position) {
                0 -> getString(R.string.enum_gender_boy)
                1 -> getString(R.string.enum_gender_girl)
                else -> null
            }
        )
    }

    @OnFocusChange(R.id.et_birthday)
    fun onBirthdayFocusChanged(hasFocus: Boolean) {
        // Losing focus does nothing; only gaining focus opens the picker.
        if (hasFocus) viewModel.onDateClicked()
    }

    companion object {
        /**
         * Takes no arguments; the screen's data comes from the shared view model.
         */
        fun newInstance(): Fragment {
            return PupilProfileFragment()
        }
    }
}
