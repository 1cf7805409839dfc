package com.renvirix.presentation.screen.foxdrive.folder.edit.tab

import com.renvirix.presentation.model.participants.SelectableParticipant

/** The pupils tab of the folder editor: a check box per pupil of the class. */
class ChooseFoxDriveFolderPupilsFragment : ChooseFoxDriveFolderParticipantsFragment() {

    override val participants get() = viewModel.pupils

    override val isAllChecked get() = viewModel.isAllCheckedParent

    override fun onAllClicked() = viewModel.onAllPupilsClicked()

    override fun onCheckChanged(participant: SelectableParticipant) = viewModel.onPupilCheckChanged(participant)

    companion object {
        fun newInstance() = ChooseFoxDriveFolderPupilsFragment()
    }
}
