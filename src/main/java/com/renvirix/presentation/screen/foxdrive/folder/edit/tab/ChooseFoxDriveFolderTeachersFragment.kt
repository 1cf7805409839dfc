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
 * The teachers tab of the folder editor: one check box per teacher of the class (the folder's
 * creator stays checked, teachers outside the parent folder are disabled) and an "all" box on
 * top. Checking goes to the editor's view model, which the hosting screen shares.
 */
class ChooseFoxDriveFolderTeachersFragment : Fragment() {

    private val viewModel: EditFolderFoxDriveViewModel by sharedViewModel()

    private lateinit var allTeachersBox: CheckBox
    private lateinit var teachersContainer: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        teachersContainer = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        allTeachersBox = CheckBox(context).apply {
            text = context.getString(android.R.string.selectAll)
            setOnClickListener { viewModel.onAllTeachersClicked() }
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(allTeachersBox)
            addView(teachersContainer)
        }
        return ScrollView(context).apply { addView(content) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.teachers.observe(viewLifecycleOwner) { showTeachers(it.orEmpty()) }
        viewModel.isAllCheckedTeacher.observe(viewLifecycleOwner) { allTeachersBox.isChecked = it == true }
    }

    private fun showTeachers(teachers: List<SelectableParticipant>) {
        teachersContainer.removeAllViews()
        teachers.forEach { participant ->
            teachersContainer.addView(CheckBox(requireContext()).apply {
                text = participant.person.fullName
                isChecked = participant.checked
                isEnabled = participant.enabled
                setOnClickListener { viewModel.onTeacherCheckChanged(participant) }
            })
        }
    }

    companion object {
        fun newInstance() = ChooseFoxDriveFolderTeachersFragment()
    }
}
