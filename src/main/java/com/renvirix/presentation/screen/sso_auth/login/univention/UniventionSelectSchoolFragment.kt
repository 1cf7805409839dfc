/*
 * Sets up the shared select-school screen for Univention: it supplies the activity-scoped search
 * view model, the Univention title, and the step that swaps in UniventionSearchSchoolFragment.
 */
package com.renvirix.presentation.screen.sso_auth.login.univention

import com.renvirix.R
import com.renvirix.presentation.screen.sso_auth.login.BaseSsoSelectSchoolFragment
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The select-school screen of the Univention login; shares its view model with
 * [UniventionSearchSchoolFragment] through the activity.
 */
class UniventionSelectSchoolFragment : BaseSsoSelectSchoolFragment<UniventionSearchSchoolViewModel>() {
    companion object {
        fun newInstance(): UniventionSelectSchoolFragment = UniventionSelectSchoolFragment()
    }

    /**
     * Scoped to the activity's viewModelStore, so the instance lives on after this fragment is
     * replaced by the search screen.
     */
    override val viewModel: UniventionSearchSchoolViewModel by sharedViewModel(
        owner = { ViewModelOwner(requireActivity().viewModelStore) }
    )

    override val titleResId: Int = R.string.sso_login_with_univention

    override fun openSearchSchool() {
        // Replaces this screen in the activity's container under the search fragment's tag; no
        // back-stack entry is added.
        parentFragmentManager.beginTransaction()
            .replace(
                R.id.fragmentContainer,
                UniventionSearchSchoolFragment.newInstance(),
                UniventionSearchSchoolFragment.TAG
            )
            .commit()
    }
}
