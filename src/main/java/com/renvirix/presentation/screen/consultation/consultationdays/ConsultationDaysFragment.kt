/*
 * Shows the consultation days of one organization in a swipe-to-refresh list with an add button.
 * The organization id travels through the fragment arguments into the Koin-built view model. After
 * the views are set up, the fragment observes the view model's LiveData and flows and turns each
 * emission into view state or a screen change: details, promo, upselling or an access-denied
 * dialog. Item taps and the add button go back to the view model, which decides what to emit next.
 * A sticky refresh event from the event bus reloads the list.
 */
package com.renvirix.presentation.screen.consultation.consultationdays

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.drawable
import com.renvirix.data.events.RefreshConsultationsListEvent
import com.renvirix.data.events.ReloadInventoryEvent
import com.renvirix.data.helpers.ReadOnlyPlusFeatureHelper
import com.renvirix.databinding.FragmentConsultationsListBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.consultation.consultationdays.promo.PromoContainerActivity
import com.renvirix.presentation.screen.consultation_details.ContainerConsultationDetailsActivity
import com.renvirix.ui.dividers.SimpleDividerItemDecoration
import com.renvirix.utils.DialogsUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ConsultationDaysFragment :
    BaseViewBindingFragment<ConsultationDaysViewModel, FragmentConsultationsListBinding>(R.layout.fragment_consultations_list) {

    companion object {
        const val TAG = "ConsultationDaysFragment"

        private const val ORGANIZATION_ID = "ORGANIZATION_ID"

        /**
         * A null organizationId is stored as it is and read back unchanged at 44, so the view
         * model then receives null.
         */
        fun newInstance(organizationId: String?) = ConsultationDaysFragment().apply {
            arguments = bundleOf(
                ORGANIZATION_ID to organizationId
            )
        }
    }

    /**
     * The parameter lambda reads the arguments only when the view model is first created, so the
     * bundle set by newInstance must already be attached.
     */
    override val viewModel: ConsultationDaysViewModel by viewModel {
        parametersOf(arguments?.getString(ORGANIZATION_ID))
    }

    override val viewBinding: FragmentConsultationsListBinding by viewBinding(createMethod = CreateMethod.BIND)

    private val adapter by lazy {
        // The click lambda hands both the item and its adapter position to the view model, which
        // decides whether to open details.
        ConsultationDaysAdapter { consultation, position ->
            viewModel.onConsultationClicked(consultation, position)
        }
    }

    /**
     * initViewModel runs last so that the adapter, views and listeners all exist before the first
     * emissions reach them.
     */
    override fun init() {
        super.init()

        initAdapter()
        initViews()
        initViewModel()
    }

    private fun initAdapter() {
        viewBinding.rvConsultationDays.adapter = adapter
        viewBinding.rvConsultationDays.layoutManager = LinearLayoutManager(requireContext())
        // The non-null assertion throws if the divider drawable cannot be resolved.
        viewBinding.rvConsultationDays.addItemDecoration(
            SimpleDividerItemDecoration(requireContext().drawable(R.drawable.bg_divider)!!)
        )
    }

    private fun initViews() {
        viewBinding.srlContainer.setOnRefreshListener {
            // Pull-to-refresh calls onLoad(true). The spinner is switched off only when
            // showProgress emits false at 82.
            viewModel.onLoad(true)
        }
        viewBinding.fabAddConsultation.setOnClickListener {
            viewModel.onAddConsultationClicked()
        }
    }

    private fun initViewModel() {
        viewModel.showProgress.observe(viewLifecycleOwner, Observer {
            viewBinding.srlContainer.isRefreshing = it
        })

        FlowObserverImpl(viewLifecycleOwner, viewModel.getShowEmptyState()) {
            viewBinding.tvEmptyState.isVisible = it
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.getConsultationDaysList()) { adapter.submitList(it) }

        FlowObserverImpl(viewLifecycleOwner, viewModel.isPlusBtnVisible()) {
            viewBinding.fabAddConsultation.isVisible = it
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.getShowUpsellingOnlyForMax()) {
            // The flow emits a pair whose two values become the helper's arguments. Only the
            // intent from the returned pair is used.
            val (intent, _) = ReadOnlyPlusFeatureHelper.getIntent(
                requireContext(),
                it.first,
                it.second
            )
            startActivity(intent)
            // The transition is set right after startActivity, so the new screen slides up while
            // this one stays in place.
            requireActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.openConsultationDetails) { (consultationId, isParent) ->
            startActivity(ContainerConsultationDetailsActivity.newIntent(requireContext(), consultationId, isParent))
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.openCreateConsultationDay) {
            // An empty id with isParent false is what this screen sends when a new consultation
            // day is to be created.
            startActivity(ContainerConsultationDetailsActivity.newIntent(requireContext(), "", false))
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.getShowPromoScreen()) {
            startActivity(PromoContainerActivity.newIntent(requireContext()))
            requireActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.getForbiddenFeatureError()) {
            // The dialog has an empty title. Its button posts a sticky ReloadInventoryEvent, so
            // subscribers that register later still receive it, and then closes the host activity.
            DialogsUtils.showDialogNeutralButton(
                requireContext(),
                "",
                getString(R.string.you_do_not_have_access_to_feature), {
                    SchoolFoxApplication.getEventBus().postSticky(ReloadInventoryEvent())
                    requireActivity().finish()
                }, true
            )
        }
    }

    /**
     * Because the subscription is sticky, a refresh event posted before this fragment subscribed
     * is still delivered on the main thread once it registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onRefreshConsultationsListEvent(@Suppress("UNUSED_PARAMETER") e: RefreshConsultationsListEvent) {
        viewModel.onReload()
    }
}
