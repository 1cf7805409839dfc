/*
 * Shows a two-tab pager of consultations for one organization, whose id travels from newInstance
 * through the fragment arguments into both the view model and the pager adapter. On init the host
 * activity's toolbar is set to close the activity, and then the view model's school name drives
 * the toolbar title. The pager is built lazily, only after the view model signals that the school
 * is set, and each tab takes its label from its position.
 */
package com.renvirix.presentation.screen.consultation.pager

import androidx.core.os.bundleOf
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.databinding.FragmentMessageDetailsBaseBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ConsultationsListBaseFragment :
    BaseViewBindingFragment<ConsultationsListBaseViewModel, FragmentMessageDetailsBaseBinding>(
        R.layout.fragment_message_details_base
    ) {
    /**
     * The organization id is read from the arguments when the view model is first created, so it
     * is null if newInstance received null.
     */
    override val viewModel: ConsultationsListBaseViewModel by viewModel(parameters = {
        parametersOf(arguments?.getString(ORGANIZATION_ID))
    })
    override val viewBinding: FragmentMessageDetailsBaseBinding by viewBinding(CreateMethod.BIND)
    /**
     * Assigned only in initViewPager; reading it before the school is set would throw.
     */
    private lateinit var adapter: ConsultationsListPagerAdapter

    override fun init() {
        super.init()

        initViews()
        initViewModel()
    }

    private fun initViewModel() {
        with(viewBinding) {
            FlowObserverImpl(viewLifecycleOwner, viewModel.schoolName) {
                requireActivity().findViewById<MaterialToolbar>(R.id.nc_toolbar).title = it
            }
        }
        // The pages load for the current school, so they are made once the tapped school is it.
        FlowObserverImpl(viewLifecycleOwner, viewModel.isSchoolSet) {
            // Any emission triggers this, so the null-adapter check keeps the pager and its tab
            // mediator from being rebuilt when the flow emits again while the view lives.
            if (viewBinding.vpMessageContent.adapter == null) initViewPager()
        }
    }

    private fun initViews() {
        // The toolbar belongs to the activity, so navigating back finishes the whole activity
        // rather than popping this fragment.
        requireActivity().findViewById<MaterialToolbar>(R.id.nc_toolbar).setNavigationOnClickListener {
            requireActivity().finish()
        }
    }

    private fun initViewPager() {
        val binding = viewBinding
        adapter = ConsultationsListPagerAdapter(
            false,
            arguments?.getString(ORGANIZATION_ID),
            this
        )
        binding.vpMessageContent.adapter = adapter
        // Position 0 is labeled consultation days and position 1 planned; any further position
        // gets an empty label.
        TabLayoutMediator(binding.tabMessages, binding.vpMessageContent) { tab, position ->
            tab.text = when (position) {
                0 -> getString(R.string.consultation_days)
                1 -> getString(R.string.planned)
                else -> ""
            }
        }.attach()
        binding.tabMessages.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    companion object {
        private const val ORGANIZATION_ID = "ORGANIZATION_ID"
        const val TAG: String = "ConsultationsListBaseFragment"
        fun newInstance(
            organizationId: String?
        ) = ConsultationsListBaseFragment().apply {
            // A null id is still stored under the key.
            arguments = bundleOf(
                ORGANIZATION_ID to organizationId
            )
        }
    }
}
