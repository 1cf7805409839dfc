package com.renvirix.presentation.screen.foxdrive.folder.edit.tab

import com.renvirix.presentation.model.participants.SelectableParticipant

/**
 * The teachers tab of the folder editor: a check box per teacher of the class (the folder's
 * creator stays checked).
 */
class ChooseFoxDriveFolderTeachersFragment : ChooseFoxDriveFolderParticipantsFragment() {

    override val participants get() = viewModel.teachers

    override val isAllChecked get() = viewModel.isAllCheckedTeacher

    override fun onAllClicked() = viewModel.onAllTeachersClicked()

    override fun onCheckChanged(participant: SelectableParticipant) = viewModel.onTeacherCheckChanged(participant)

    companion object {
        fun newInstance() = ChooseFoxDriveFolderTeachersFragment()
    }
}
