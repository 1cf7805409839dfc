/*
 * Each participants tab of the folder editor builds its views in code: a scrolling column with an
 * "all" check box on top and one check box per participant. Subclasses choose which lists and
 * handlers of the activity-scoped view model the tab uses. Each emission of the participant list
 * rebuilds every box. Clicks go to the view model, which sends back the new state.
 */
package com.renvirix.presentation.screen.foxdrive.folder.edit.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.renvirix.presentation.model.participants.SelectableParticipant
import com.renvirix.presentation.screen.foxdrive.folder.edit.EditFolderFoxDriveViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * A participants tab of the folder editor: one check box per participant (those outside the
 * parent folder are disabled) and an "all" box on top. Checking goes to the editor's view model,
 * which the hosting screen shares.
 */
abstract class ChooseFoxDriveFolderParticipantsFragment : Fragment() {

    /**
     * Scoped to the activity, so this is the same instance that EditFolderFoxDriveActivity uses.
     */
    protected val viewModel: EditFolderFoxDriveViewModel by sharedViewModel()

    protected abstract val participants: LiveData<List<SelectableParticipant>>

    protected abstract val isAllChecked: LiveData<Boolean>

    protected abstract fun onAllClicked()

    protected abstract fun onCheckChanged(participant: SelectableParticipant)

    /**
     * Assigned in onCreateView; the observers in onViewCreated depend on that running first.
     */
    private lateinit var allBox: CheckBox
    private lateinit var participantsContainer: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        participantsContainer = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        allBox = CheckBox(context).apply {
            // The platform's own "select all" string resource.
            text = context.getString(android.R.string.selectAll)
            // A click listener, so the observer setting isChecked does not trigger onAllClicked.
            setOnClickListener { onAllClicked() }
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(allBox)
            addView(participantsContainer)
        }
        // A ScrollView holds a single child, hence the wrapping column.
        return ScrollView(context).apply { addView(content) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null list is shown as no participants.
        participants.observe(viewLifecycleOwner) { showParticipants(it.orEmpty()) }
        isAllChecked.observe(viewLifecycleOwner) { allBox.isChecked = it == true }
    }

    private fun showParticipants(participants: List<SelectableParticipant>) {
        // All boxes are dropped and recreated each time; for example, 25 participants give 25 new
        // check boxes on every emission.
        participantsContainer.removeAllViews()
        participants.forEach { participant ->
            participantsContainer.addView(CheckBox(requireContext()).apply {
                text = participant.person.fullName
                isChecked = participant.checked
                isEnabled = participant.enabled
                // The participant passed is the one captured when the box was drawn. The box shows
                // its own toggle until the view model emits a new list.
                setOnClickListener { onCheckChanged(participant) }
            })
        }
    }

}
