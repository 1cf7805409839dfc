package com.renvirix.presentation.screen.foxdrive.folder.edit.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import com.renvirix.presentation.model.participants.SelectableParticipant
import com.renvirix.presentation.screen.foxdrive.folder.edit.EditFolderFoxDriveViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The pupils tab of the folder editor: one check box per pupil of the class (pupils outside the
 * parent folder are disabled) and an "all" box on top. Checking goes to the editor's view model,
 * which the hosting screen shares.
 */
class ChooseFoxDriveFolderPupilsFragment : Fragment() {

    private val viewModel: EditFolderFoxDriveViewModel by sharedViewModel()

    private lateinit var allPupilsBox: CheckBox
    private lateinit var pupilsContainer: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        pupilsContainer = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        allPupilsBox = CheckBox(context).apply {
            text = context.getString(android.R.string.selectAll)
            setOnClickListener { viewModel.onAllPupilsClicked() }
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(allPupilsBox)
            addView(pupilsContainer)
        }
        return ScrollView(context).apply { addView(content) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.pupils.observe(viewLifecycleOwner) { showPupils(it.orEmpty()) }
        viewModel.isAllCheckedParent.observe(viewLifecycleOwner) { allPupilsBox.isChecked = it == true }
    }

    private fun showPupils(pupils: List<SelectableParticipant>) {
        pupilsContainer.removeAllViews()
        pupils.forEach { participant ->
            pupilsContainer.addView(CheckBox(requireContext()).apply {
                text = participant.person.fullName
                isChecked = participant.checked
                isEnabled = participant.enabled
                setOnClickListener { viewModel.onPupilCheckChanged(participant) }
            })
        }
    }

    companion object {
        fun newInstance() = ChooseFoxDriveFolderPupilsFragment()
    }
}
