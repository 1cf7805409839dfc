/*
 * Sets up the shared select-school screen for Untis: the activity-scoped search view model, the
 * Untis title, and the step that swaps in UntisSearchSchoolFragment.
 */
package com.renvirix.presentation.screen.sso_auth.login.untis

import com.renvirix.R
import com.renvirix.presentation.screen.sso_auth.login.BaseSsoSelectSchoolFragment
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The select-school screen of the Untis login; shares its view model with
 * [UntisSearchSchoolFragment] through the activity.
 */
class UntisSelectSchoolFragment : BaseSsoSelectSchoolFragment<UntisSearchSchoolViewModel>() {
    companion object {
        fun newInstance(): UntisSelectSchoolFragment = UntisSelectSchoolFragment()
    }

    /**
     * The owner is the activity's viewModelStore, so the search fragment that replaces this one
     * finds the same instance.
     */
    override val viewModel: UntisSearchSchoolViewModel by sharedViewModel(
        owner = { ViewModelOwner(requireActivity().viewModelStore) }
    )

    override val titleResId: Int = R.string.sso_login_with_untis

    override fun openSearchSchool() {
        // Swaps the search screen into the same container by replace, without a back-stack entry.
        parentFragmentManager.beginTransaction()
            .replace(
                R.id.fragmentContainer,
                UntisSearchSchoolFragment.newInstance(),
                UntisSearchSchoolFragment.TAG
            )
            .commit()
    }
}
