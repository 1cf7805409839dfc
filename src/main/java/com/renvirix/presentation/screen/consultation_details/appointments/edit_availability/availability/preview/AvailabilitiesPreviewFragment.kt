/*
 * Displays a preview of the host's time slots one date at a time, with back and next arrows,
 * inside a parent fragment. The fragment shares that parent's EditAvailabilityViewModel. init sets
 * up the toolbar and the arrow clicks first, then asks the ViewModel to load and observes
 * hostSlotsPreview. Last, it attaches the adapter that each emission fills. Each arrow press
 * triggers another load, and the same observer redraws the date, the duration, the arrow states
 * and the slot list.
 */
package com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.availability.preview

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.getDayFromDate
import com.renvirix.common.extension.toDDMMYY
import com.renvirix.databinding.FragmentEditAvailabilitiesPreviewBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.EditAvailabilityViewModel
import com.google.android.material.appbar.MaterialToolbar
import org.koin.androidx.viewmodel.ext.android.getViewModel

class AvailabilitiesPreviewFragment :
    BaseViewBindingFragment<EditAvailabilityViewModel, FragmentEditAvailabilitiesPreviewBinding>(
        R.layout.fragment_edit_availabilities_preview
    ) {
    override val viewBinding: FragmentEditAvailabilitiesPreviewBinding by viewBinding(CreateMethod.BIND)

    // Shared with the parent fragment
    override val viewModel: EditAvailabilityViewModel by lazy {
        // requireParentFragment throws if the fragment is not nested, and resolving the ViewModel
        // through the parent gives both fragments the same instance.
        requireParentFragment().getViewModel<EditAvailabilityViewModel>()
    }

    private var adapter: AvailabilitiesPreviewAdapter? = null

    companion object {
        const val TAG = "AvailabilitiesPreviewFragment"
        private const val CONSULTATION_ID = "CONSULTATION_ID"

        /**
         * The consultation id is kept in the arguments under CONSULTATION_ID.
         */
        fun newInstance(consultationId: String?) = AvailabilitiesPreviewFragment().apply {
            arguments = bundleOf(CONSULTATION_ID to consultationId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag, onCreateOptionsMenu below would not be called.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // This hides the item from this screen; Menu.removeItem does nothing if the id is absent.
        menu.removeItem(R.id.inform_patent)
    }

    override fun init() {
        super.init()

        initToolbar()
        initViews()
        initViewModel()
        initAdapter()
    }

    private fun initToolbar() {
        // The toolbar belongs to the activity, so this screen retitles it and makes its close icon
        // pop the parent's back stack.
        requireActivity().findViewById<MaterialToolbar>(R.id.nc_toolbar).apply {
            title = getString(R.string.my_timeslots)
            setNavigationIcon(R.drawable.ic_close_new)
            setNavigationOnClickListener {
                parentFragmentManager.popBackStack()
            }
        }
    }

    private fun initViews() = viewBinding.run {
        // false asks for the previous date and true for the next one.
        ivBack.setOnClickListener { viewModel.loadHostSlotsPreview(false) }
        ivNext.setOnClickListener { viewModel.loadHostSlotsPreview(true) }
    }

    private fun initAdapter() = viewBinding.run {
        adapter = AvailabilitiesPreviewAdapter()
        rvTimeslots.layoutManager = LinearLayoutManager(requireContext())
        rvTimeslots.adapter = adapter
    }

    private fun initViewModel() = viewBinding.run {
        viewModel.loadHostSlotsPreview()
        FlowObserverImpl(viewLifecycleOwner, viewModel.hostSlotsPreview) { response ->
            response?.let {
                tvDuration.text = getString(R.string.duration_minutes, response.slotMinutes.toString())
                tvDate.text = "${getString(response.start.getDayFromDate())}, ${response.start.toDDMMYY()}"

                // Each arrow is enabled only when the response names a neighbouring date in that
                // direction.
                ivBack.isEnabled = response.previousDate != null
                ivNext.isEnabled = response.nextDate != null
                adapter?.submitList(response.slots)
                // This forces a full rebind even when submitList finds nothing to change, for
                // example when it receives the same list instance again.
                adapter?.notifyDataSetChanged()
            }
        }
    }
}
