/*
 * Registration step where the user types an invitation code. An input filter lowercases the code,
 * and every text change is pushed to the shared `RegistrationViewModel`. The view model's LiveData
 * then sets the toolbar title, whether the "no code" button shows, the field text and the
 * empty-field error. The error is set only by the view model and is reset to default on every
 * resume.
 */
package com.renvirix.presentation.screen.registration.steps

import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.OnClick
import com.renvirix.BuildConfig
import com.renvirix.R
import com.renvirix.common.extension.setTextSafely
import com.renvirix.presentation.base.fragment.BaseNewFragment
import com.renvirix.presentation.screen.registration.RegistrationViewModel
import com.renvirix.presentation.view.CustomEditText
import com.renvirix.utils.IntentUtils
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class EnterCodeFragment : BaseNewFragment<RegistrationViewModel>() {

    override val viewModel by sharedViewModel<RegistrationViewModel>()
    override fun getLayoutId() = R.layout.fragment_reg_enter_code

    @BindView(R.id.btn_no_code)
    lateinit var btnNoCode: MaterialButton

    @BindView(R.id.et_code)
    lateinit var etCode: CustomEditText

    @BindView(R.id.toolbar)
    lateinit var toolbar: MaterialToolbar

    override fun init() {
        initViews()
        initToolbar()
        initViewModel()
    }

    private fun initViews() {
        // Lowercases typed or pasted text using locale-neutral rules. Once any uppercase char is
        // found, the whole range start..end is converted. For example, pasting "AbC" inserts
        // "abc".
        etCode.etText.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            for (i in start until end) {
                if (Character.isUpperCase(source[i])) {
                    // The buffer is sized to the inserted range only, `end - start`, because that
                    // range is what replaces `dest[dstart, dend)`.
                    val chars = CharArray(end - start)
                    TextUtils.getChars(source, start, end, chars, 0)
                    val newStr = String(chars).lowercase(Locale.ROOT)
                    // Returning a plain String would drop any spans on the input. Copying them
                    // onto the new `SpannableString` keeps their formatting over the lowercased
                    // text.
                    if (source is Spanned) {
                        val sp = SpannableString(newStr)
                        TextUtils.copySpansFrom(source, start, end, null, sp, 0)
                        return@InputFilter sp
                    } else {
                        return@InputFilter newStr
                    }
                }
            }
            // Under the `InputFilter` contract, returning null accepts the input unchanged. Input
            // with no uppercase characters is kept as typed.
            null
        })
        etCode.setHint(getString(R.string.parents_code_hint))
        etCode.setHelpImageRes(R.drawable.ic_question)
        etCode.setTextChangedListener(object : CustomEditText.OnTextChanged {
            override fun onTextChanged(text: Editable?) {
                // Every edit goes to the view model, so it always holds the current code for
                // validation.
                viewModel.onInvitationCodeChanged(text.toString())
            }
        })
        etCode.setHelpImageListener {
            // The help icon opens the help center on the topic for entering a code.
            startActivity(IntentUtils.getHelpCenter(requireContext(), R.string.help_center_enter_code))
        }
    }

    private fun initToolbar() {
        toolbar.setNavigationOnClickListener { viewModel.onBackPressed() }
    }

    private fun initViewModel() {
        viewModel.isAddCode.observe(viewLifecycleOwner) { isAddCode ->
            isAddCode?.let {
                toolbar.setTitle(if (it) R.string.add_invitation_code else R.string.create_user_account)
                // The button shows only when the build flag does not hide it and the screen is not
                // in add-code mode. With the flag false and `isAddCode` false it is visible; if
                // either is true it is gone.
                btnNoCode.visibility = if (!BuildConfig.HIDE_DONT_HAVE_INVITATION_CODE && !it) View.VISIBLE else View.GONE
            }
        }
        // This keeps the field in sync with the view model, for example when the fragment view is
        // recreated. Null values are skipped.
        viewModel.invitationCode.observe(viewLifecycleOwner) { code ->
            code?.let { etCode.etText.setTextSafely(it) }
        }
        // Only `true` sets the error. `false` or null leaves the current state, and `onResume`
        // clears it.
        viewModel.showInvitationCodeEmptyError.observe(viewLifecycleOwner) { show ->
            if (show == true) etCode.setState(CustomEditText.State.Error(getString(R.string.empty_field_error)))
        }
    }

    override fun onResume() {
        super.onResume()
        // This resets the field on every resume, so an error from an earlier validation is gone
        // when the user returns to this step.
        etCode.setState(CustomEditText.State.Default)
    }

    @OnClick(R.id.btn_no_code)
    fun onNoInvitationCodeClicked() {
        viewModel.onNoInvitationCodeClicked()
    }

    @OnClick(R.id.btn_continue)
    fun onContinueButtonClicked() {
        viewModel.onValidateInvitationCodeClicked()
    }

    companion object {
        fun newInstance(): Fragment =
            EnterCodeFragment()
    }
}
