package com.renvirix.presentation.screen.sso_auth.login.untis

import androidx.activity.OnBackPressedCallback
import com.renvirix.R
import com.renvirix.presentation.screen.sso_auth.login.BaseSsoSearchSchoolFragment
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Untis counterpart of the search-school screen: the base fragment does the searching, and this
 * class gives the activity-scoped view model and where to go next. A back press and
 * openSelectSchool both swap in a new UntisSelectSchoolFragment in R.id.fragmentContainer, with
 * nothing pushed on the back stack.
 */
class UntisSearchSchoolFragment : BaseSsoSearchSchoolFragment<UntisSearchSchoolViewModel>() {
    companion object {
        const val TAG = "UntisSearchSchoolFragment"
        fun newInstance(): UntisSearchSchoolFragment {
            return UntisSearchSchoolFragment()
        }
    }
    /**
     * Owned by the activity's ViewModelStore, so the search and select fragments that replace each
     * other keep one shared instance.
     */
    override val viewModel: UntisSearchSchoolViewModel by sharedViewModel(
        owner = { ViewModelOwner(requireActivity().viewModelStore) }
    )

    override fun initOnBackPressed() {
        // Registered for the view lifecycle and enabled at once, so while this view exists a back
        // press goes back to selection instead of the default action.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                parentFragmentManager.beginTransaction()
                    .replace(
                        R.id.fragmentContainer,
                        UntisSelectSchoolFragment.newInstance(),
                        "UntisSelectSchoolFragment"
                    )
                    .commit()
            }
        })
    }

    override fun openSelectSchool() {
        parentFragmentManager.beginTransaction()
            .replace(
                R.id.fragmentContainer,
                UntisSelectSchoolFragment.newInstance(),
                "UntisSelectSchoolFragment"
            )
            .commit()
    }
}
