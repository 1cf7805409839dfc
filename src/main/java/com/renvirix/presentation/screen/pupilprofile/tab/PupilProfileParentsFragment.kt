package com.renvirix.presentation.screen.pupilprofile.tab

import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnClick
import butterknife.OnTextChanged
import com.google.android.material.textfield.TextInputEditText
import com.renvirix.R
import com.renvirix.common.extension.setTextSafely
import com.renvirix.presentation.adapter.classsettings.NameListAdapter
import com.renvirix.presentation.base.fragment.BaseNewFragment
import com.renvirix.presentation.screen.classsettings.ClassSettingsActivity
import com.renvirix.presentation.screen.pupilprofile.PupilProfileViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The parents tab of a pupil's profile: the parents linked to the pupil, the emergency notes and
 * whether the teacher's number is hidden when calling them (a class setting the card leads to).
 */
class PupilProfileParentsFragment : BaseNewFragment<PupilProfileViewModel>() {

    @BindView(R.id.rv_parents)
    lateinit var rvParents: RecyclerView

    @BindView(R.id.notes_label)
    lateinit var notesLabel: TextView

    @BindView(R.id.notes_card)
    lateinit var notesCard: CardView

    @BindView(R.id.et_notes)
    lateinit var etNotes: TextInputEditText

    @BindView(R.id.blocking_caller_card)
    lateinit var blockingCallerCard: CardView

    @BindView(R.id.blocking_caller_state)
    lateinit var blockingCallerState: TextView

    /** The view model of the hosting profile screen, shared with the master data tab. */
    override val viewModel: PupilProfileViewModel by sharedViewModel()

    override fun getLayoutId(): Int = R.layout.fragment_pupil_profile_parents

    override fun init() {
        val adapter = NameListAdapter()
        rvParents.layoutManager = LinearLayoutManager(requireContext())
        rvParents.adapter = adapter
        viewModel.parents.observe(viewLifecycleOwner) { adapter.submitList(it.orEmpty()) }
        viewModel.emergencyNotes.observe(viewLifecycleOwner) { it?.let { notes -> etNotes.setTextSafely(notes) } }
        viewModel.isBlockCallerId.observe(viewLifecycleOwner) { blocked ->
            blockingCallerState.setText(if (blocked == true) R.string.pupil_profile_number_hidden else R.string.pupil_profile_number_shown)
        }
    }

    @OnTextChanged(R.id.et_notes)
    fun onNotesChanged(text: CharSequence) {
        viewModel.onEmergencyNotesChanged(text.toString())
    }

    /** The setting belongs to the class: it is changed in the class settings. */
    @OnClick(R.id.blocking_caller_card)
    fun onBlockCallerClicked() {
        startActivity(ClassSettingsActivity.newIntent(requireContext()))
    }

    companion object {
        fun newInstance() = PupilProfileParentsFragment()
    }
}
