/*
 * Collects a first name, last name, title and phone number in one registration step. Each edit and
 * focus change goes to EnterNameViewModel, and its LiveData is drawn back into the views. init
 * runs initViews, then initToolbar, then initViewModel. The observers therefore find the views
 * bound and can replace the hint set earlier. When the view model emits a name value, the fragment
 * adds the spinner's current title and hands all four values to the shared RegistrationViewModel.
 * That model's parent-or-teacher flag picks the top text, the extra information line and the phone
 * hint.
 */
package com.renvirix.presentation.screen.registration.steps.entername

import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import butterknife.BindView
import butterknife.OnClick
import com.renvirix.R
import com.renvirix.common.extension.setTextSafely
import com.renvirix.presentation.base.fragment.BaseNewFragment
import com.renvirix.presentation.screen.registration.RegistrationViewModel
import com.renvirix.presentation.view.CustomEditText
import com.renvirix.presentation.view.CustomSpinner
import com.renvirix.ui.adapters.SpinnerAdapterWithHint
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Screen to set first and last name for account creation
 * and emergency phone number for parent account.
 */
class EnterNameFragment : BaseNewFragment<EnterNameViewModel>() {
    companion object {
        fun newInstance(): Fragment {
            return EnterNameFragment()
        }
    }

    @BindView(R.id.top_text) lateinit var tvTopText: TextView
    @BindView(R.id.et_first_name) lateinit var etFirstName: CustomEditText
    @BindView(R.id.et_last_name) lateinit var etLastName: CustomEditText
    @BindView(R.id.et_phone_number) lateinit var etPhoneNumber: CustomEditText
    @BindView(R.id.cs_title) lateinit var csTitle: CustomSpinner
    @BindView(R.id.btn_complete) lateinit var btnComplete: Button
    @BindView(R.id.tv_additional_information) lateinit var tvAdditionalInformation: TextView
    @BindView(R.id.toolbar) lateinit var toolbar: Toolbar
    /**
     * Both view models come from Koin's sharedViewModel, so they are scoped to the host activity.
     * Entered values outlive this fragment's view and are shared with the other registration
     * steps.
     */
    override val viewModel: EnterNameViewModel by sharedViewModel()
    private val parentViewModel by sharedViewModel<RegistrationViewModel>()

    override fun getLayoutId(): Int = R.layout.fragment_confirm_registration

    override fun init() {
        initViews()
        initToolbar()
        initViewModel()
    }

    private fun initViews() {
        // The same titles array feeds the adapter and the spinner. Its last entry becomes the
        // hint, so the array must end with the hint text.
        with (resources.getStringArray(R.array.titles)) {
            val adapter = SpinnerAdapterWithHint(context, R.layout.spinner_item_white, this)
               .apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
            csTitle.setAdapter(adapter, this)
            csTitle.hint = last()
        }
        // The view is marked selected by hand, and the raw position goes to the view model.
        // Positions are later mapped to EnterNameViewModel.Title by index, so the array order has
        // to match the enum order.
        csTitle.setOnItemClickListener { _, view, position, _ ->
            view.isSelected = true
            viewModel.onTitleItemSelected(position)
        }
        with(getString(R.string.profile_first_name)) {
            etFirstName.hint = this
            etFirstName.inputType = CustomEditText.InputTypes.CAP_SENTENCES
            etFirstName.setTextChangedListener(object : CustomEditText.OnTextChanged {
                override fun onTextChanged(text: Editable?) {
                    viewModel.onFirstNameTextChanged(text.toString())
                }
            })
            // Validation runs on every focus change, whether the field gains or loses focus, so an
            // error can appear as soon as the user leaves an empty field.
            etFirstName.setOnFocusChangedListener(object : CustomEditText.OnFocusChanged {
                override fun onFocusChanged(hasFocus: Boolean) {
                    viewModel.isFirstNameValid()
                }
            })
        }
        with(getString(R.string.profile_last_name)) {
            etLastName.hint = this
            etLastName.inputType = CustomEditText.InputTypes.CAP_SENTENCES
            etLastName.setTextChangedListener(object : CustomEditText.OnTextChanged {
                override fun onTextChanged(text: Editable?) {
                    viewModel.onLastNameTextChanged(text.toString())
                }
            })
            etLastName.setOnFocusChangedListener(object : CustomEditText.OnFocusChanged {
                override fun onFocusChanged(hasFocus: Boolean) {
                    viewModel.isLastNameValid()
                }
            })
        }
        with(getString(R.string.phone_number_optional)) {
            etPhoneNumber.hint = this
            etPhoneNumber.inputType = CustomEditText.InputTypes.PHONE_NUMBER
            etPhoneNumber.setTextChangedListener(object :CustomEditText.OnTextChanged{
                override fun onTextChanged(text: Editable?) {
                    viewModel.onPhoneNumberTextChanged(text.toString())
                }
            })
            // As with the name fields, leaving the phone field triggers isPhoneValid, which drives
            // showPhoneNumberError below.
            etPhoneNumber.setOnFocusChangedListener(object :CustomEditText.OnFocusChanged{
                override fun onFocusChanged(hasFocus: Boolean) {
                    viewModel.isPhoneValid()
                }
            })
        }
    }

    private fun initToolbar() {
        with(toolbar) {
            setTitle(R.string.create_user_account)
            // Back navigation is handled by the shared registration model, which owns the step
            // flow, not by this fragment.
            setNavigationOnClickListener{
                parentViewModel.onBackPressed()
            }
        }
    }

    private fun initViewModel() {
        with(viewModel) {
            // A parent's code shows the parent texts, the additional-information line and the
            // emergency-contact hint instead of the optional-phone hint set in initViews; a
            // teacher's code shows the teacher texts and hides the line. Null leaves everything
            // as it was.
            parentViewModel.isParentCode.observe(viewLifecycleOwner, Observer {
                it?.let { isParent ->
                    tvTopText.text = if (isParent) {
                        getString(R.string.registration_final_step_parent)
                    } else {
                        getString(R.string.registration_final_step_teacher)
                    }
                    // The text is set for both roles; only the visibility differs, so switching
                    // from parent to teacher hides the line without clearing it.
                    tvAdditionalInformation.text = getString(R.string.by_providing_your_phone_number)
                    tvAdditionalInformation.visibility = if (isParent) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    val phoneHint = if (isParent) getString(R.string.emergency_contact_number)
                        else getString(R.string.phone_number_optional)
                    etPhoneNumber.hint = phoneHint
                }
            })
            firstName.observe(viewLifecycleOwner, Observer { firstName ->
                firstName?.let {
                    // The stored name is written back into the field, for example when the view is
                    // recreated while the activity-scoped model keeps its value.
                    etFirstName.getEtText().setTextSafely(it)
                }
            })
            lastName.observe(viewLifecycleOwner, Observer { lastName ->
                lastName?.let {
                    etLastName.getEtText().setTextSafely(it)
                }
            })
            selectedTitle.observe(viewLifecycleOwner, Observer { title ->
                title?.let {
                    // The enum ordinal is used directly as the spinner position; the enum order
                    // must equal the titles array order.
                    csTitle.setSelection(it.ordinal)
                }
            })
            phoneNumber.observe(viewLifecycleOwner, Observer {
                // Unlike the other observers, this one has no null check; the value goes straight
                // to setText.
                etPhoneNumber.setText(it)
            })
            // True shows the empty-field error, false switches the field to its validated state,
            // and null leaves the state as it is.
            showFirstNameError.observe(viewLifecycleOwner, Observer { showError ->
                showError?.let {
                    if(it) {
                        etFirstName.setState(CustomEditText.State.Error(getString(R.string.empty_field_error)))
                    } else {
                        etFirstName.setState(CustomEditText.State.Validate)
                    }
                }
            })
            showLastNameError.observe(viewLifecycleOwner, Observer { showError ->
                showError?.let {
                    if (it) {
                        etLastName.setState(CustomEditText.State.Error(getString(R.string.empty_field_error)))
                    } else {
                        etLastName.setState(CustomEditText.State.Validate)
                    }
                }
            })
            showPhoneNumberError.observe(viewLifecycleOwner, Observer { showError ->
                showError?.let {
                    if (it) {
                        // The phone field uses its own message instead of the empty-field error
                        // used for the names.
                        etPhoneNumber.setState(CustomEditText.State.Error(getString(R.string.please_only_use_numbers_or)))
                    } else {
                        etPhoneNumber.setState(CustomEditText.State.Validate)
                    }
                }
            })
            onNameEntered.observe(viewLifecycleOwner, Observer { name ->
                name?.let {
                    // first and second are passed as the names and third as the last argument. The
                    // title is read from the spinner's selected position at this moment, not from
                    // selectedTitle. For example, position 1 passes Title.values()[1].value.
                    parentViewModel.onNameEntered(it.first, it.second, EnterNameViewModel.Title.values()[csTitle.selectedItemPosition].value, it.third)
                }
            })
        }
    }

    @OnClick(R.id.btn_complete)
    fun onContinueClicked() {
        // The click only asks the view model to proceed. The actual hand-off happens in the
        // onNameEntered observer once the view model emits a value.
        viewModel.onButtonClicked()
    }
}
