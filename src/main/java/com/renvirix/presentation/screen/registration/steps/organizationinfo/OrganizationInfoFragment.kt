/*
 * Shows organization details for the user to confirm during registration, with an acceptance
 * checkbox that gates the continue button. ButterKnife binds the views and click handlers.
 * RegistrationViewModel supplies the organization data and the toolbar title mode, and handles
 * back and continue navigation. OrganizationInfoViewModel holds the acceptance state. A checkbox
 * change goes to that view model, and its isInfoAccepted LiveData then drives the checkbox, the
 * button and the text style. Observers are tied to viewLifecycleOwner, so init must run after the
 * view exists.
 */
package com.renvirix.presentation.screen.registration.steps.organizationinfo

import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.OnCheckedChanged
import butterknife.OnClick
import com.renvirix.R
import com.renvirix.common.extension.setTextStyle
import com.renvirix.data.model.registration.OrganizationInfo
import com.renvirix.presentation.base.fragment.BaseNewFragment
import com.renvirix.presentation.screen.registration.RegistrationViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class OrganizationInfoFragment : BaseNewFragment<OrganizationInfoViewModel>() {

    /**
     * Both view models are shared with the activity, so their state outlives this fragment and is
     * visible to other registration steps.
     */
    override val viewModel: OrganizationInfoViewModel by sharedViewModel()
    private val parentViewModel: RegistrationViewModel by sharedViewModel()

    @BindView(R.id.btn_continue)
    lateinit var btnContinue: Button
    @BindView(R.id.cb_accept_info)
    lateinit var cbAcceptInfo: CheckBox
    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar
    @BindView(R.id.tv_name)
    lateinit var tvName: TextView
    @BindView(R.id.tv_address)
    lateinit var tvAddress: TextView
    @BindView(R.id.tv_postcode_city)
    lateinit var tvPostCodeCity: TextView
    @BindView(R.id.tv_country)
    lateinit var tvCountry: TextView

    override fun getLayoutId(): Int {
        return R.layout.fragment_reg_organization_info
    }

    override fun init() {
        initToolbar()
        initViewModel()
    }

    private fun initToolbar() {
        toolbar.setTitle(R.string.create_user_account)
        toolbar.setNavigationOnClickListener {
            parentViewModel.onBackPressed()
        }
    }

    private fun initViewModel() {
        // Null emissions leave the title as it is. true gives the invitation-code title, and false
        // gives the create-account title.
        parentViewModel.isAddCode.observe(
            viewLifecycleOwner,
            { isAdd: Boolean? ->
                if (isAdd != null) {
                    toolbar.setTitle(if (isAdd) R.string.add_invitation_code else R.string.create_user_account)
                }
            })
        // Assigning isChecked fires the @OnCheckedChanged handler only when the value differs from
        // the current one, which sends the value back to viewModel.
        viewModel.isInfoAccepted().observe(viewLifecycleOwner, { accepted: Boolean? ->
            accepted?.let {
                cbAcceptInfo.isChecked = it
                btnContinue.isEnabled = it
                // Runs after isChecked is assigned, so the text style always matches the new
                // state.
                cbAcceptInfo.setTextStyle(cbAcceptInfo.isChecked)
            }
        })
        parentViewModel.organizationInfo.observe(
            viewLifecycleOwner, { info: OrganizationInfo? ->
                info?.let { organizationInfo ->
                    tvName.text = organizationInfo.name
                    tvAddress.text = organizationInfo.address
                    // Joins postcode and city with one space, for example "10115" and "Berlin"
                    // give "10115 Berlin". A null part prints as "null".
                    tvPostCodeCity.text = String.format(
                        "%s %s", organizationInfo.postCode, organizationInfo.city
                    )
                    tvCountry.text = organizationInfo.country
                }
            }
        )
    }

    @OnClick(R.id.btn_continue)
    fun onContinueClicked() {
        // The button can only be clicked once acceptance is set, because the observer above
        // enables it only then.
        parentViewModel.onOrganizationInfoContinueClicked()
    }

    @OnCheckedChanged(R.id.cb_accept_info)
    fun onAcceptInfoCheckChanged(isChecked: Boolean) {
        // Receives both user taps and the programmatic isChecked changes made in the observer.
        viewModel.onAcceptInfoCheckChanged(isChecked)
    }

    companion object {
        fun newInstance(): Fragment = OrganizationInfoFragment()
    }
}
