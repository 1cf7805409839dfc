/*
 * Runs a screen where the user picks message recipients, either when composing or when editing,
 * for a subclass that supplies the concrete view model T. init wires the views, inflates the
 * toolbar menu, creates the participant adapter and then subscribes to the view model, so every
 * later step can rely on the earlier ones. Row toggles, checkbox changes, refresh, select-all and
 * back presses are forwarded to the view model. It pushes state back through LiveData observers
 * tied to the view lifecycle, which update the title, the send action, the list, the placeholder
 * and the checkboxes.
 */
package com.renvirix.presentation.screen.message

import android.view.ViewTreeObserver
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.gone
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.helpers.DrawableHelper
import com.renvirix.data.helpers.StringsHelper
import com.renvirix.databinding.FragmentEditMessageChooseRecipientsBinding
import com.renvirix.presentation.adapter.participants.ChooseParticipantsAdapter
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment

/**
 * Abstract so that each subclass binds its own EditMessageViewModel subtype. Each init step is
 * open, and an override that skips super must still do what later steps depend on.
 */
abstract class EditMessageChooseRecipientsFragment<T : EditMessageViewModel> :
    BaseViewBindingFragment<T, FragmentEditMessageChooseRecipientsBinding>(R.layout.fragment_edit_message_choose_recipients) {

    /**
     * Assigned in initAdapter. The participants observer and the hint listener read it, so reading
     * it before initAdapter has run throws.
     */
    lateinit var adapter: ChooseParticipantsAdapter


    /**
     * CreateMethod.BIND binds the already inflated fragment view rather than inflating a new one.
     */
    override val viewBinding: FragmentEditMessageChooseRecipientsBinding by viewBinding(CreateMethod.BIND)

    abstract override val viewModel: T

    /**
     * The order matters: initToolbar inflates the menu whose send item the observers look up, and
     * initAdapter assigns adapter before any observer reads it.
     */
    override fun init() {
        super.init()
        initViews()
        initToolbar()
        initAdapter()
        initViewModel()
    }

    protected open fun initViews() {
        viewBinding.swRefresh.setOnRefreshListener {
            viewModel.onRefresh()
        }

        viewBinding.tvHint.text = getText(R.string.informed_about_absence)

        // A click on the private-mode box is reported as a request to choose colleagues, while the
        // other two boxes report their checked state.
        viewBinding.cbPrivateMode.setOnClickListener {
            viewModel.onChooseColleaguesClick()
        }

        viewBinding.cbAnswers.setOnCheckedChangeListener { isChecked ->
            viewModel.onAnswersCheckChanged(isChecked)
        }

        viewBinding.cbSignature.setOnCheckedChangeListener { isChecked ->
            viewModel.onSignatureCheckChanged(isChecked)
        }

        viewBinding.tvSelectAll.setOnClickListener {
            viewModel.onSelectAllClicked()
        }
    }

    protected open fun initToolbar() {
        // A null isEditMode counts as compose mode. The value is read once here, so a later change
        // retitles the toolbar through the observer but never renames the send item.
        val isEditMode = viewModel.isEditMode.value ?: false
        viewBinding.toolbar.inflateMenu(R.menu.menu_choose_recepients_new)
        // In compose mode the send action starts disabled and stays so until
        // isSelectedParticipantsValid emits true. In edit mode it starts enabled and is labelled
        // with the save string.
        if (!isEditMode) viewBinding.toolbar.menu.findItem(R.id.action_send)?.isEnabled = false
        else {
            viewBinding.toolbar.menu.findItem(R.id.action_send)?.isEnabled = true
            viewBinding.toolbar.menu.findItem(R.id.action_send)?.title = getString(R.string.save)
        }

        viewBinding.toolbar.setNavigationOnClickListener {
            viewModel.onBackPressed()
        }
    }

    protected open fun initAdapter() {
        // Each row selection change is passed straight to the view model, which then decides
        // validity and the select-all state.
        adapter = ChooseParticipantsAdapter(true) {
            viewModel.onParticipantSelectionChanged(it)
        }
        viewBinding.rvParticipants.apply {
            adapter = this@EditMessageChooseRecipientsFragment.adapter
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(DividerItemDecoration(requireContext(), RecyclerView.VERTICAL))
        }
    }

    protected open fun initViewModel() {
        // True gives the edit title and disables the private-mode box, and false gives the choose
        // title. A null emission leaves both unchanged.
        viewModel.isEditMode.observe(viewLifecycleOwner) {
            it?.let {
                viewBinding.toolbar.setTitle(if (it) R.string.edit_recipients else R.string.btn_choose_recipients)
                viewBinding.cbPrivateMode.setDisabled(it)
            }
        }

        viewModel.coSendersCount.observe(viewLifecycleOwner) {
            it?.let {
                viewBinding.cbPrivateMode.setCount(it)
            }
        }

        viewModel.showHintNeeded.observe(viewLifecycleOwner) {
            it?.let {
                // Waits for a layout pass with nonzero width so the popup is placed against a
                // measured checkbox. Each emission adds one listener, which removes itself once it
                // has run against a measured checkbox or the screen's view is gone.
                val checkBox = viewBinding.cbPrivateMode
                val observer = checkBox.viewTreeObserver
                observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                  override fun onGlobalLayout() {
                    // A ViewTreeObserver can stop being alive after the view is re-attached, and
                    // removing a listener from a dead observer throws. The checkbox's current
                    // observer is used in that case.
                    if (view == null || checkBox.width != 0) {
                        (if (observer.isAlive) observer else checkBox.viewTreeObserver)
                            .removeOnGlobalLayoutListener(this)
                    }
                    if (view != null && viewBinding.cbPrivateMode.width!=0)
                    {
                        // The hint appears only while the box is unchecked and the adapter holds
                        // at least one participant. For example, if the box is checked or the list
                        // is empty, nothing is shown.
                        val show = !viewBinding.cbPrivateMode.isChecked && adapter.currentList.isNotEmpty()
                        if (show) {
                            viewBinding.cbPrivateMode.showPopupHint(getString(R.string.choice_inform_parents), -6000)
                        }
                    }


                  }
                })

            }
        }

        viewModel.showProgress.observe(viewLifecycleOwner) {
            it?.let {
                viewBinding.swRefresh.isRefreshing = it
            }
        }

        viewModel.showPlaceholder.observe(viewLifecycleOwner) {
            it?.let {
                // The placeholder and the divider are toggled in opposite directions, so the
                // divider is hidden whenever the placeholder is shown.
                viewBinding.llPlaceholder.isVisible = it
                viewBinding.divider.isGone = it
            }
        }


        viewModel.isAnswersEnabled.observe(viewLifecycleOwner) {
            it?.let {
                viewBinding.cbAnswers.isChecked = it
            }
        }

        viewModel.isSignatureRequired.observe(viewLifecycleOwner) {
            it?.let {
                viewBinding.cbSignature.isChecked = it
            }
        }

        viewModel.participants.observe(viewLifecycleOwner) {
            it?.let {
                adapter.submitList(it)
            }
        }

        viewModel.isSelectedParticipantsValid.observe(viewLifecycleOwner) {
            it?.let {
                // After setup, this observer alone decides whether sending is allowed, overriding
                // the initial state set in initToolbar.
                viewBinding.toolbar.menu.findItem(R.id.action_send)?.isEnabled = it
            }
        }

        viewModel.isParent.observe(viewLifecycleOwner) {
            it?.let {
                // For parents, the select-all label, the settings card and the second empty-state
                // line are hidden, and the empty-state image is chosen by the same flag.
                viewBinding.tvSelectAll.visibleOrGone(!it)
                viewBinding.cvMessageSettings.visibleOrGone(!it)
                viewBinding.tvEmptyText2.visibleOrGone(!it)
                viewBinding.ivEmptyState.setImageDrawable(DrawableHelper.getEmptyStateDrawable(requireContext(), it))
            }
        }
        viewModel.employeesTypeIsParent.observe(viewLifecycleOwner) {
            it?.let {
                // second chooses between the no-teachers text and the no-students text, and first
                // is passed as the format argument to both empty-state texts.
                viewBinding.tvEmptyText1.text =
                    StringsHelper.getString(context,
                        if (it.second) R.string.no_teachers_in_class else R.string.there_are_no_students,
                        it.first, null)
                viewBinding.tvEmptyText2.text =
                    StringsHelper.getString(context, R.string.use_your_browser_add_students, it.first, null)
            }
        }
        viewModel.isAllChecked.observe(viewLifecycleOwner) {

            it?.let {
                // Only first is read here: false gives the select-all label and true gives the
                // deselect-all label.
                val text = if (it.first.not()) {
                    getString(R.string.select_all_recipients)
                } else {
                    getString(R.string.deselect_all_recipients)
                }
                viewBinding.tvSelectAll.text = text
            }
        }

        // This only hides the button; a true value never shows it again.
        viewModel.isNeedShowButtonSelectDeselectAll.observe(viewLifecycleOwner) {
            if (!it) {
                viewBinding.tvSelectAll.gone()
            }
        }
    }

    companion object {

        const val COLLEAGUES_LIST = "COLLEAGUES_LIST"
        const val COLLEAGUES_LIST_BUNDLE = "COLLEAGUES_LIST_BUNDLE"

    }
}
