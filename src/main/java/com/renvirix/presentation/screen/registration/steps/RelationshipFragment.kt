/*
 * Drives one registration step where the user picks a relationship to the pupil and confirms it
 * from two hinted spinners. The fragment reads and writes a RegistrationViewModel obtained through
 * Koin's sharedViewModel, so the state lives beyond this fragment. Input flows one way: spinner
 * clicks and the continue button send positions to the view model. Output flows back the other
 * way: LiveData observers set the toolbar title, section visibility, texts, errors, a dialog, the
 * button state and the restored selections.
 */
package com.renvirix.presentation.screen.registration.steps

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import butterknife.BindView
import butterknife.OnClick
import com.renvirix.R
import com.renvirix.presentation.base.fragment.BaseNewFragment
import com.renvirix.presentation.screen.registration.RegistrationViewModel
import com.renvirix.presentation.view.CustomSpinner
import com.renvirix.ui.adapters.SpinnerAdapterWithHint
import com.renvirix.utils.DialogUtils
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class RelationshipFragment : BaseNewFragment<RegistrationViewModel>() {

    companion object {
        fun newInstance(): Fragment {
            return RelationshipFragment()
        }
    }

    /**
     * sharedViewModel scopes the instance to the host activity, so other fragments hosted by the
     * same activity receive this same instance.
     */
    private val registrationViewModel by sharedViewModel<RegistrationViewModel>()

    @BindView(R.id.toolbar) lateinit var toolbar: Toolbar
    @BindView(R.id.tv_pupil_name) lateinit var tvPupilName: TextView
    @BindView(R.id.relationship_text) lateinit var tvRelationshipText: TextView
    @BindView(R.id.vg_relationship) lateinit var vgRelationship: ViewGroup
    @BindView(R.id.relationship_select) lateinit var csRelationship: CustomSpinner
    @BindView(R.id.confirmation_text) lateinit var tvConfirmationText: TextView
    @BindView(R.id.confirmation_select) lateinit var csConfirmation: CustomSpinner
    @BindView(R.id.btn_continue) lateinit var btnContinue: Button

    /**
     * Returning the shared instance here means the base class and this fragment act on one view
     * model.
     */
    override val viewModel get() = registrationViewModel

    override fun getLayoutId(): Int {
        return R.layout.fragment_reg_relationship
    }

    /**
     * Adapters are attached in initViews before initViewModel registers the observers that call
     * setSelection on the spinners.
     */
    override fun init() {
        initViews()
        initToolbar()
        initViewModel()
    }

    private fun initToolbar() {
        toolbar.setNavigationOnClickListener { viewModel.onBackPressed() }
    }

    private fun initViews() {
        // The last entry of each array is used as the spinner hint
        val relationships = resources.getStringArray(R.array.relationships)
        val relationshipAdapter = SpinnerAdapterWithHint(activity, R.layout.spinner_item_white, relationships)
        relationshipAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        csRelationship.setAdapter(relationshipAdapter, relationships)
        // With a three-entry array, size - 1 is 2, so the third string becomes the hint text.
        csRelationship.setHint(relationships[relationships.size - 1])
        csRelationship.setOnItemClickListener { _, _, position, _ ->
            viewModel.onRelationshipItemSelected(position)
        }

        val confirmations = resources.getStringArray(R.array.confirmation)
        val confirmationAdapter = SpinnerAdapterWithHint(activity, R.layout.spinner_item_white, confirmations)
        confirmationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        csConfirmation.setAdapter(confirmationAdapter, confirmations)
        csConfirmation.setHint(confirmations[confirmations.size - 1])
        // Only the confirmation spinner marks the clicked item view as selected; the relationship
        // listener leaves it unchanged.
        csConfirmation.setOnItemClickListener { _, view, position, _ ->
            view.isSelected = true
            viewModel.onConfirmationItemSelected(position)
        }
    }

    private fun initViewModel() {
        viewModel.isAddCode.observe(viewLifecycleOwner, Observer { isAddCode ->
            isAddCode?.let {
                // The same step is titled differently depending on whether an invitation code is
                // being added; a null value keeps the current title.
                toolbar.setTitle(if (it) R.string.add_invitation_code else R.string.create_user_account)
            }
        })
        viewModel.isPupilParticipantsTypeIsParents.observe(viewLifecycleOwner, Observer { isParentsTypeParticipants ->
            isParentsTypeParticipants?.let {
                // GONE rather than INVISIBLE removes the relationship group from layout, so the
                // views below it shift up when the participant type is not parents.
                vgRelationship.visibility = if (isParentsTypeParticipants) View.VISIBLE else View.GONE
            }
        })
        viewModel.pupilFullName.observe(viewLifecycleOwner, Observer { pupilFullName ->
            pupilFullName?.let { tvPupilName.text = pupilFullName }
        })
        viewModel.pupilFirstName.observe(viewLifecycleOwner, Observer { pupilFirstName ->
            pupilFirstName?.let {
                // Both prompts are formatted with the pupil's first name through string resource
                // placeholders.
                tvRelationshipText.text = getString(R.string.relationship_text, pupilFirstName)
                tvConfirmationText.text = getString(R.string.legal_confirmation, pupilFirstName)
            }
        })
        viewModel.showRelationshipErrorAction.observe(viewLifecycleOwner, Observer {
            // Any non-null emission shows the error, so the view model alone decides when
            // validation has failed.
            it?.let { csRelationship.setError(getString(R.string.select_relationship)) }
        })
        viewModel.showConfirmationErrorAction.observe(viewLifecycleOwner, Observer {
            it?.let { csConfirmation.setError(getString(R.string.confirm_relationship)) }
        })
        viewModel.showLegalParentsAlertAction.observe(viewLifecycleOwner, Observer { it ->
            it?.let {
                // The dialog gets the context at the moment the event arrives; the message comes
                // before the title in this call.
                DialogUtils.createAndShowDialog(context, getString(R.string.legal_parents_alert),
                        getString(R.string.legal_parents_alert_title))
            }
        })
        viewModel.isRelationshipContinueButtonEnabled.observe(viewLifecycleOwner, Observer { it ->
            it?.let { btnContinue.isEnabled = it }
        })
        // A confirmed state maps to the first spinner item
        viewModel.selectedConfirmation.observe(viewLifecycleOwner, Observer {
            it?.let { csConfirmation.setSelection(if (it) 0 else 1) }
        })
        viewModel.selectedRelationship.observe(viewLifecycleOwner, Observer {
            // The enum ordinal is used directly as the spinner position, so the enum's order must
            // match the order of R.array.relationships.
            it?.let { csRelationship.setSelection(it.ordinal) }
        })
    }

    @OnClick(R.id.btn_continue) fun onContinueClicked() {
        // Raw spinner positions are sent, confirmation first and relationship second, so a
        // position that still points at the hint entry reaches the view model unchanged for it to
        // judge.
        viewModel.onRelationshipAddedClicked(csConfirmation.selectedItemPosition, csRelationship.selectedItemPosition)
    }
}
