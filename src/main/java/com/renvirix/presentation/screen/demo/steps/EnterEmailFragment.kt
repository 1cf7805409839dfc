/*
 * Collects the email address and agreement consent needed to request demo access. Each keystroke
 * in the email field is forwarded to the shared view model, and its LiveData streams drive the UI
 * back. Those streams control the checkbox state, whether continue is enabled, the field's valid
 * or error state, and whether the agreement is shown. Ticking the checkbox and pressing continue
 * are both forwarded to the same view model. It is activity-scoped through `sharedViewModel()`, so
 * its values are shared with the other demo steps.
 */
package com.renvirix.presentation.screen.demo.steps

import android.text.Editable
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.transition.Fade
import androidx.transition.TransitionManager
import butterknife.BindView
import butterknife.OnCheckedChanged
import butterknife.OnClick
import com.renvirix.R
import com.renvirix.common.extension.setTextSafely
import com.renvirix.common.extension.setTextStyle
import com.renvirix.presentation.base.fragment.BaseNewFragment
import com.renvirix.presentation.screen.demo.AccessDemoClassViewModel
import com.renvirix.presentation.view.CustomEditText
import com.google.android.material.appbar.MaterialToolbar
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class EnterEmailFragment : BaseNewFragment<AccessDemoClassViewModel>() {

    override val viewModel: AccessDemoClassViewModel by sharedViewModel()

    override fun getLayoutId(): Int = R.layout.fragment_demo_access_enter_email

    @BindView(R.id.ll_root) lateinit var llRoot: LinearLayout
    @BindView(R.id.toolbar) lateinit var toolbar: MaterialToolbar
    @BindView(R.id.btn_continue) lateinit var btnContinue: Button
    @BindView(R.id.cb_agree) lateinit var cbAgree: CheckBox
    @BindView(R.id.et_email) lateinit var etEmail: CustomEditText

    companion object {
        fun newInstance(): Fragment =
            EnterEmailFragment()
    }

    override fun init() {
        initToolbar()
        initViewModel()
        initViews()
    }

    private fun initToolbar() {
        toolbar.setTitle(R.string.access_demo_class)
        toolbar.setNavigationOnClickListener { viewModel.onBackPressed() }
    }

    private fun initViews() {
        etEmail.setHint(getString(R.string.type_email_address))
        etEmail.setInputType(CustomEditText.InputTypes.EMAIL)
        etEmail.setTextChangedListener(object : CustomEditText.OnTextChanged {
            override fun onTextChanged(text: Editable?) {
                // Every edit is forwarded unfiltered; whether the address is acceptable is decided
                // by the view model and comes back through `isEmailValid`.
                viewModel.onEmailTextChanged(text.toString())
            }
        })
    }

    private fun initViewModel() {
        viewModel.isAgreementAccepted.observe(viewLifecycleOwner) { isAccepted ->
            isAccepted?.let {
                // A `CompoundButton` only notifies listeners when its checked state actually
                // changes, so this assignment re-enters `onAgreementCheckChanged` only when the
                // value differs from the box.
                cbAgree.isChecked = isAccepted
                cbAgree.setTextStyle(cbAgree.isChecked)
                // Continue is usable exactly while the agreement is accepted; null emissions leave
                // the button as it was.
                btnContinue.isEnabled = isAccepted
            }
        }

        // The view model's email can echo back text that the field itself just sent; it is written
        // through `setTextSafely` on the inner `etText` view rather than by plain assignment.
        viewModel.email.observe(viewLifecycleOwner) { email ->
            email?.let {
                (etEmail.etText as TextView).setTextSafely(it)
            }
        }

        viewModel.isEmailValid.observe(viewLifecycleOwner) { isValid ->
            isValid?.let {
                // For example, true puts the field in the `Validate` state, and false shows the
                // "email is not valid" error; a null emission leaves the current state untouched.
                val errorState = if (it) {
                    CustomEditText.State.Validate
                } else {
                    CustomEditText.State.Error(getString(R.string.email_is_not_valid))
                }
                etEmail.setState(errorState)
            }
        }

        viewModel.showAgreement.observe(viewLifecycleOwner) { isVisible ->
            isVisible?.let {
                if (cbAgree.isVisible != isVisible) {
                    // `llRoot` is the scene root, but the `Fade` targets only `cbAgree`, so
                    // sibling views shifted by the change are not faded.
                    TransitionManager.beginDelayedTransition(llRoot, Fade().addTarget(cbAgree))
                    cbAgree.isVisible = isVisible
                }
            }
        }
    }

    @OnCheckedChanged(R.id.cb_agree)
    fun onAgreementCheckChanged(checked: Boolean) {
        viewModel.onAgreementCheckChanged(checked)
    }

    @OnClick(R.id.btn_continue)
    fun onSendDemoAccessClicked() {
        viewModel.onSendDemoAccessClicked()
    }
}
