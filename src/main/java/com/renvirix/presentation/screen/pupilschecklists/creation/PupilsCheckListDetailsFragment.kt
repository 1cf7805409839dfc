package com.renvirix.presentation.screen.pupilschecklists.creation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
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

    private val listId: String by lazy { requireArguments().getString(ARG_LIST_ID).orEmpty() }
    private val viewModel: PupilsCheckListDetailsViewModel by viewModel { parametersOf(listId) }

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
                R.id.action_edit_check_list -> editList.launch(PupilsCheckListActivity.newIntent(requireContext(), listId, settings = true))
                R.id.action_hide_names -> viewModel.onHideNamesClicked()
                R.id.action_send_reminder -> viewModel.onSendReminderClicked()
            }
            true
        }
        val adapter = ItemsAdapter(viewModel::onItemChecked)
        view.findViewById<RecyclerView>(R.id.rv_check_list_items).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }
        viewModel.pupilsList.observe(viewLifecycleOwner) { list ->
            toolbar.title = list.pupilsLists.name
            toolbar.menu.findItem(R.id.action_edit_check_list)?.isVisible = !list.isChecklistOnlyForRead
        }
        viewModel.items.observe(viewLifecycleOwner) { adapter.submit(it, viewModel.isMarkedNamesHidden.value == true) }
        viewModel.isMarkedNamesHidden.observe(viewLifecycleOwner) { hidden ->
            toolbar.menu.findItem(R.id.action_hide_names)?.setTitle(if (hidden) R.string.check_list_show_names else R.string.check_list_hide_names)
            adapter.submit(viewModel.items.value.orEmpty(), hidden)
        }
        viewModel.reminderSentAction.observe(viewLifecycleOwner) {
            DialogsUtils.showDialogNeutralButton(requireContext(), "", getString(R.string.check_list_reminder_sent))
        }
        observeBaseViewModelActions(viewLifecycleOwner, viewModel, { activity }) { view }
    }

    private class ItemsAdapter(private val onChecked: (PupilsListItems, Boolean) -> Unit) : RecyclerView.Adapter<ItemsAdapter.ViewHolder>() {
        private var items: List<PupilsListItems> = emptyList()
        private var namesHidden = false

        fun submit(list: List<PupilsListItems>, hidden: Boolean) {
            items = list
            namesHidden = hidden
            @Suppress("NotifyDataSetChanged")
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_check_list_pupil, parent, false) as CheckBox)

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.box.text = if (namesHidden && item.isSelected) holder.box.context.getString(R.string.check_list_marked) else item.pupilFullName
            holder.box.isChecked = item.isSelected
            holder.box.setOnClickListener { onChecked(item, holder.box.isChecked) }
        }

        override fun getItemCount() = items.size

        class ViewHolder(val box: CheckBox) : RecyclerView.ViewHolder(box)
    }

    companion object {
        private const val ARG_LIST_ID = "ARG_LIST_ID"

        fun newInstance(listId: String): Fragment = PupilsCheckListDetailsFragment().apply {
            arguments = bundleOf(ARG_LIST_ID to listId)
        }
    }
}
