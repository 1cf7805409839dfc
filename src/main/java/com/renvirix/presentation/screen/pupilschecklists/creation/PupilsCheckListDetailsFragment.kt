/*
 * Shows one checklist's pupils as checkbox rows and sends taps and menu actions to
 * PupilsCheckListDetailsViewModel, which holds the data. The view model's list, items and
 * hidden-names LiveData drive the toolbar title, the menu and the rows. Edit starts
 * PupilsCheckListActivity on its settings page, and on return this screen either closes (the list
 * was deleted) or reloads. The hidden-names state is copied into a local flag that the row label
 * reads, so each toggle resubmits the current items to redraw the rows.
 */
package com.renvirix.presentation.screen.pupilschecklists.creation

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.renvirix.R
import com.renvirix.data.entities.PupilsListItems
import com.renvirix.presentation.base.activity.observeBaseViewModelActions
import com.renvirix.utils.DialogsUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * A checklist's pupils to mark (a tap marks or unmarks one); the menu edits the list, hides the
 * marked pupils' names and reminds the parents of the pupils not marked yet.
 */
class PupilsCheckListDetailsFragment : Fragment(R.layout.fragment_pupils_check_list_details) {

    /**
     * A missing argument becomes an empty id instead of a crash; newInstance always puts one.
     */
    private val listId: String by lazy { requireArguments().getString(ARG_LIST_ID).orEmpty() }
    /**
     * Koin hands listId to the view model's constructor.
     */
    private val viewModel: PupilsCheckListDetailsViewModel by viewModel { parametersOf(listId) }

    /**
     * The launcher is registered when the fragment is constructed, before it starts.
     * RESULT_DELETED, set by finishDeleted on the settings page, closes this host as well. Any
     * other result, back included, reloads the list, and the reload syncs only when online.
     */
    private val editList = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == PupilsCheckListActivity.RESULT_DELETED) requireActivity().finish()
        else viewModel.onLoad(viewModel.isInternetAvailable())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<MaterialToolbar>(R.id.tb_check_list_details)
        toolbar.setNavigationIcon(R.drawable.ic_close_new)
        toolbar.setNavigationOnClickListener { requireActivity().finish() }
        toolbar.inflateMenu(R.menu.menu_check_list_details)
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                // With settings = true the new activity opens the settings page even though an id
                // is given.
                R.id.action_edit_check_list -> editList.launch(PupilsCheckListActivity.newIntent(requireContext(), listId, settings = true))
                R.id.action_hide_names -> viewModel.onHideNamesClicked()
                R.id.action_send_reminder -> viewModel.onSendReminderClicked()
            }
            // Every menu click counts as handled, unknown ids included.
            true
        }
        // The label lambda reads this flag at bind time, so it must be set before the rows are
        // resubmitted below.
        var namesHidden = false
        // The three lambdas give the label, the checked state and the change callback. A marked
        // pupil shows check_list_marked only while names are hidden. An unmarked pupil always
        // shows its name, or blank when the name is null.
        val adapter = CheckBoxRowsAdapter<PupilsListItems>(
            { box, item -> if (namesHidden && item.isSelected) box.context.getString(R.string.check_list_marked) else item.pupilFullName.orEmpty() },
            { it.isSelected },
            viewModel::onItemChecked
        )
        view.findViewById<RecyclerView>(R.id.rv_check_list_items).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }
        viewModel.pupilsList.observe(viewLifecycleOwner) { list ->
            toolbar.title = list.pupilsLists.name
            // A read-only list hides Edit; the safe call tolerates a menu without that item.
            toolbar.menu.findItem(R.id.action_edit_check_list)?.isVisible = !list.isChecklistOnlyForRead
        }
        viewModel.items.observe(viewLifecycleOwner) { adapter.submit(it) }
        viewModel.isMarkedNamesHidden.observe(viewLifecycleOwner) { hidden ->
            toolbar.menu.findItem(R.id.action_hide_names)?.setTitle(if (hidden) R.string.check_list_show_names else R.string.check_list_hide_names)
            namesHidden = hidden
            // Resubmitting the items (empty before the first load) makes the rows rebind with the
            // new flag.
            adapter.submit(viewModel.items.value.orEmpty())
        }
        viewModel.reminderSentAction.observe(viewLifecycleOwner) {
            // The dialog is shown with an empty title.
            DialogsUtils.showDialogNeutralButton(requireContext(), "", getString(R.string.check_list_reminder_sent))
        }
        // Progress, errors and other base actions of the view model are handled against the host
        // activity and this view.
        observeBaseViewModelActions(viewLifecycleOwner, viewModel, { activity }) { view }
    }

    companion object {
        private const val ARG_LIST_ID = "ARG_LIST_ID"

        /**
         * Takes a non-null id; the activity opens this page only when it has one.
         */
        fun newInstance(listId: String): Fragment = PupilsCheckListDetailsFragment().apply {
            arguments = bundleOf(ARG_LIST_ID to listId)
        }
    }
}
