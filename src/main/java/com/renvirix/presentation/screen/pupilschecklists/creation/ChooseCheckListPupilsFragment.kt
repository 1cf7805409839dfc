/*
 * Lets the user pick which pupils belong to a checklist. It loads the pupils with the ids passed
 * in. It sends the all-pupils box, each row tap and save to the view model, and mirrors the view
 * model's pupils and isAllChecked back into the rows and the all box. When savePupils emits, the
 * chosen ids go to the parent fragment manager as a fragment result under RESULT_KEY, and the
 * fragment removes itself from the back stack.
 */
package com.renvirix.presentation.screen.pupilschecklists.creation

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.renvirix.R
import com.renvirix.presentation.model.participants.SelectableParticipant
import com.renvirix.presentation.screen.pupilschecklists.PupilsCheckListsViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Choosing the pupils of a checklist: all of the class, or some; save hands the choice back. */
class ChooseCheckListPupilsFragment : Fragment(R.layout.fragment_choose_check_list_pupils) {

    /**
     * viewModel() gives this fragment its own PupilsCheckListsViewModel instance, separate from
     * the one on the checklists tab.
     */
    private val viewModel: PupilsCheckListsViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<MaterialToolbar>(R.id.tb_choose_pupils).apply {
            setNavigationIcon(R.drawable.ic_close_new)
            setNavigationOnClickListener { parentFragmentManager.popBackStack() }
            inflateMenu(R.menu.menu_save_new)
            // Any menu item click counts as save and is reported as handled.
            setOnMenuItemClickListener { viewModel.onSavePupilsClicked(); true }
        }
        view.findViewById<View>(R.id.cb_all_pupils).setOnClickListener { viewModel.onAllPupilsClicked() }
        // The label ignores the check box and shows an empty string for a null name. The tapped
        // row's new state is dropped: the view model gets only the pupil and keeps the checked
        // state itself.
        val adapter = CheckBoxRowsAdapter<SelectableParticipant>({ _, pupil -> pupil.person.fullName.orEmpty() }, { it.checked }) { pupil, _ ->
            viewModel.onPupilSelected(pupil)
        }
        view.findViewById<RecyclerView>(R.id.rv_choose_pupils).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }
        viewModel.pupils.observe(viewLifecycleOwner) { adapter.submit(it) }
        // The all box is overwritten after each change, so it shows the view model's state, not
        // just the user's last click.
        viewModel.isAllChecked.observe(viewLifecycleOwner) { view.findViewById<CheckBox>(R.id.cb_all_pupils).isChecked = it }
        viewModel.savePupils.observe(viewLifecycleOwner) { ids ->
            parentFragmentManager.setFragmentResult(RESULT_KEY, bundleOf(RESULT_IDS to ArrayList(ids)))
            parentFragmentManager.popBackStack()
        }
        // Runs only on first creation; after recreation the retained view model keeps the user's
        // ticks instead of loading again. With no arguments, null ids are passed.
        if (savedInstanceState == null) viewModel.loadPupils(arguments?.getStringArrayList(ARG_IDS))
    }

    companion object {
        const val RESULT_KEY = "CHECK_LIST_PUPILS"
        const val RESULT_IDS = "CHECK_LIST_PUPILS_IDS"
        private const val ARG_IDS = "ARG_IDS"

        fun newInstance(ids: ArrayList<String>): Fragment = ChooseCheckListPupilsFragment().apply {
            arguments = bundleOf(ARG_IDS to ids)
        }
    }
}
