/*
 * Shows the last screen of a registration flow as one of three panels (success, no trial or
 * error), chosen by two flags that newInstance stores in the fragment arguments. The flags are
 * read lazily on the first call to initViews, which runs from init. A fragment built without
 * arguments shows the success panel. The finish button closes the hosting activity.
 */
package com.renvirix.presentation.screen.registration.steps.leadgen.laststep

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.databinding.FragmentGoStudentSuccessBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.classsettings.ContainerViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class GoStudentSuccessFragment : BaseViewBindingFragment<ContainerViewModel, FragmentGoStudentSuccessBinding>(R.layout.fragment_go_student_success) {

    override val viewBinding: FragmentGoStudentSuccessBinding by viewBinding(CreateMethod.BIND)

    override val viewModel by viewModel<ContainerViewModel>()

    /**
     * A missing argument bundle or a missing key both give false.
     */
    private val isNoTrialError by lazy { arguments?.getBoolean(IS_NO_TRIAL_ERROR) ?: false }
    private val isError by lazy { arguments?.getBoolean(IS_ERROR) ?: false }

    override fun init() {
        super.init()
        initViews()
    }

    private fun initViews() {
        // Success shows only when neither flag is set. For example, newInstance(isNoTrialError =
        // true) hides llSuccess and llError and shows llNoTrial. If both flags are true, the
        // no-trial and error panels show together.
        viewBinding.llSuccess.visibleOrGone(!isNoTrialError && !isError)
        viewBinding.llNoTrial.visibleOrGone(isNoTrialError)
        viewBinding.llError.visibleOrGone(isError)

        viewBinding.btnFinishRegistration.setOnClickListener {
            // activity is null once the fragment is detached, and the ?. call makes the click do
            // nothing in that case.
            this.activity?.finish()
        }
    }

    companion object {
        private const val IS_NO_TRIAL_ERROR = "IS_NO_TRIAL_ERROR"
        private const val IS_ERROR = "IS_ERROR"
        fun newInstance(isNoTrialError: Boolean = false, isError: Boolean = false): Fragment {
            val fragment = GoStudentSuccessFragment()
            fragment.arguments = bundleOf(IS_NO_TRIAL_ERROR to isNoTrialError, IS_ERROR to isError)
            return fragment
        }
    }

}
