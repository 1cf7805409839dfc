/*
 * A form that creates a checklist (null id) or edits one. It wires each widget to
 * PupilsCheckListSettingsViewModel and shows that model's LiveData. Input goes one way into the
 * view model (the name text, the checked radio id, the chosen pupils). Observers write values back
 * only when they differ, so setting a widget does not echo the same value back. Pupils are picked
 * in ChooseCheckListPupilsFragment on the same container, and its result comes back through
 * parentFragmentManager. A delete ends in finishDeleted, which also closes a details screen
 * waiting for the result.
 */
package com.renvirix.presentation.screen.pupilschecklists.creation

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.MaterialToolbar
import com.renvirix.R
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.entities.PupilsLists
import com.renvirix.presentation.base.activity.observeBaseViewModelActions
import com.renvirix.utils.DialogsUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/** Creating or editing a checklist: its name, who else may see or change it, its pupils; reset and delete. */
class PupilsCheckListSettingsFragment : Fragment(R.layout.fragment_pupils_check_list_settings) {

    /**
     * Null when creating; Koin then passes null to the view model too.
     */
    private val listId: String? by lazy { arguments?.getString(ARG_LIST_ID) }
    private val viewModel: PupilsCheckListSettingsViewModel by viewModel { parametersOf(listId) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<MaterialToolbar>(R.id.tb_check_list_settings)
        // The title depends only on the argument, not on any loaded data.
        toolbar.setTitle(if (listId == null) R.string.check_list_create else R.string.check_list_edit)
        toolbar.setNavigationIcon(R.drawable.ic_close_new)
        // Close goes to the view model instead of finishing here.
        toolbar.setNavigationOnClickListener { viewModel.onBackPressed() }
        toolbar.inflateMenu(R.menu.menu_save)
        // Every menu item, whatever its id, saves.
        toolbar.setOnMenuItemClickListener { viewModel.onSaveListClicked(); true }
        val name = view.findViewById<EditText>(R.id.et_check_list_name)
        // Each edit sends the whole text; a null editable becomes empty.
        name.addTextChangedListener(afterTextChanged = { viewModel.onListNameChanged(it?.toString().orEmpty()) })
        val sharing = view.findViewById<RadioGroup>(R.id.rg_shared_access)
        // The view model gets the checked button's view id, not a share mode.
        sharing.setOnCheckedChangeListener { _, checkedId -> viewModel.onSharedAccessChanged(checkedId) }
        val pupils = view.findViewById<TextView>(R.id.tv_check_list_pupils)
        pupils.setOnClickListener { viewModel.onPupilsEditClicked() }
        view.findViewById<View>(R.id.tv_reset_check_list).setOnClickListener { viewModel.onResetListClicked() }
        view.findViewById<View>(R.id.tv_delete_check_list).setOnClickListener { viewModel.onDeleteListClicked() }
        // Tied to viewLifecycleOwner, so it is registered again each time the view is recreated
        // after returning from the chooser. The ids are copied into an ArrayList, and a missing
        // list becomes empty.
        parentFragmentManager.setFragmentResultListener(ChooseCheckListPupilsFragment.RESULT_KEY, viewLifecycleOwner) { _, result ->
            viewModel.onPupilsCountChanged(ArrayList(result.getStringArrayList(ChooseCheckListPupilsFragment.RESULT_IDS).orEmpty()))
        }

        with(viewModel) {
            // Reset and delete are shown only in edit mode.
            isEditMode().observe(viewLifecycleOwner) { edit ->
                view.findViewById<View>(R.id.tv_reset_check_list).visibleOrGone(edit)
                view.findViewById<View>(R.id.tv_delete_check_list).visibleOrGone(edit)
            }
            // Setting equal text would fire the text watcher again and send the same name back.
            getListName().observe(viewLifecycleOwner) { if (name.text.toString() != it) name.setText(it) }
            // The empty-field error shows whenever save is disabled, whatever the reason.
            isSaveListEnabled().observe(viewLifecycleOwner) { enabled ->
                name.error = if (enabled) null else getString(R.string.empty_field_error)
            }
            // A null or unknown share mode checks "none".
            getShareMode().observe(viewLifecycleOwner) { mode ->
                val checked = when (mode) {
                    PupilsLists.ShareMode.READ_ONLY -> R.id.rb_shared_access_read
                    PupilsLists.ShareMode.FULL_ACCESS -> R.id.rb_shared_access_read_edit
                    else -> R.id.rb_shared_access_none
                }
                // check() fires the change listener, so it is called only on a real change to
                // avoid echoing the value back.
                if (sharing.checkedRadioButtonId != checked) sharing.check(checked)
            }
            // Only the second part of the pair, the count, is shown.
            getPupilsCount().observe(viewLifecycleOwner) { (_, count) -> pupils.text = getString(R.string.check_list_pupils_count, count) }
            // The chooser replaces this page on the back stack. Back brings this page back with a
            // new view, and the observers are set up again.
            getChoosePupils().observe(viewLifecycleOwner) { ids ->
                parentFragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, ChooseCheckListPupilsFragment.newInstance(ids))
                    .addToBackStack(null)
                    .commit()
            }
            // Opens the list in a new activity; this screen stays open.
            getOpenPupilsList().observe(viewLifecycleOwner) { id ->
                startActivity(PupilsCheckListActivity.newIntent(requireContext(), id))
            }
            getResetPupilsList().observe(viewLifecycleOwner) {
                // The reset runs only after the user confirms.
                DialogsUtils.showYesNoDialog(requireContext(), "", getString(R.string.check_list_reset_question), R.string.check_list_reset) { resetPupilsList() }
            }
            getDeletePupilsList().observe(viewLifecycleOwner) {
                DialogsUtils.showYesNoDialog(requireContext(), "", getString(R.string.check_list_delete_question), R.string.check_list_delete) { deletePupilsList() }
            }
            // The safe cast makes this a no-op when another activity hosts the page.
            getOpenMainScreen().observe(viewLifecycleOwner) { (activity as? PupilsCheckListActivity)?.finishDeleted() }
        }
        observeBaseViewModelActions(viewLifecycleOwner, viewModel, { activity }) { view }
    }

    companion object {
        private const val ARG_LIST_ID = "ARG_LIST_ID"

        /**
         * A null id gives a null argument, which puts the page in create mode.
         */
        fun newInstance(listId: String?): Fragment = PupilsCheckListSettingsFragment().apply {
            arguments = bundleOf(ARG_LIST_ID to listId)
        }
    }
}
