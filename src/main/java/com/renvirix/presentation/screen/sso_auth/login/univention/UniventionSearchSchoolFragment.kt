/*
 * Search-school screen for the Univention login flow, which leaves the search behaviour to its
 * base fragment and only supplies the view model and the route back to school selection. A back
 * press and openSelectSchool both put a new UniventionSelectSchoolFragment in
 * R.id.fragmentContainer, with no back-stack entry.
 */
package com.renvirix.presentation.screen.sso_auth.login.univention

import androidx.activity.OnBackPressedCallback
import com.renvirix.R
import com.renvirix.presentation.screen.sso_auth.login.BaseSsoSearchSchoolFragment
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class UniventionSearchSchoolFragment :
    BaseSsoSearchSchoolFragment<UniventionSearchSchoolViewModel>() {
    companion object {
        const val TAG = "UniventionSearchSchoolFragment"
        fun newInstance(): UniventionSearchSchoolFragment {
            return UniventionSearchSchoolFragment()
        }
    }

    /**
     * Taken from the activity's ViewModelStore, so fragments that replace each other in the
     * container share one view model instance and its state.
     */
    override val viewModel: UniventionSearchSchoolViewModel by sharedViewModel(
        owner = { ViewModelOwner(requireActivity().viewModelStore) }
    )

    override fun initOnBackPressed() {
        // Bound to the view lifecycle, so it is removed with the view, and enabled from the start,
        // so it takes over the default back action.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                parentFragmentManager.beginTransaction()
                    .replace(
                        R.id.fragmentContainer,
                        UniventionSelectSchoolFragment.newInstance(),
                        "UniventionSelectSchoolFragment"
                    )
                    .commit()
            }
        })
    }

    override fun openSelectSchool() {
        parentFragmentManager.beginTransaction()
            .replace(
                R.id.fragmentContainer,
                UniventionSelectSchoolFragment.newInstance(),
                "UniventionSelectSchoolFragment"
            )
            .commit()
    }

}
