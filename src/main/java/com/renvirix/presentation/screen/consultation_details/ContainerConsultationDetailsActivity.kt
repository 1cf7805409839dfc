package com.renvirix.presentation.screen.consultation_details

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.renvirix.R
import com.renvirix.data.model.consultations.ConsultationCreateOrEditData
import com.renvirix.presentation.screen.consultation.consultation_create_or_edit.CreateOrEditConsultationDayFragment
import com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.availability.EditAvailabilitiesTimeFragment
import com.renvirix.presentation.screen.consultation_details.pager.ConsultationDetailsBaseFragment
import com.renvirix.ui.activities.ToolbarActivity

class ContainerConsultationDetailsActivity : ToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        if (savedInstanceState != null) return
        val consultationId = intent.getStringExtra(CONSULTATION_ID_ARG).orEmpty()
        // The pages name the day.
        if (consultationId.isEmpty()) setTitle(R.string.new_consultation_day) else setTitle("")
        with(supportFragmentManager) {
            // A missing consultation id falls back to an empty string, and a missing parent flag
            // falls back to false. Without an id a new consultation day is created.
            val currentFragment = if (consultationId.isEmpty()) {
                beginTransaction().replace(
                    R.id.fragmentContainer,
                    CreateOrEditConsultationDayFragment.newInstance(ConsultationCreateOrEditData()),
                    CreateOrEditConsultationDayFragment.TAG
                )
            } else {
                beginTransaction().replace(
                    R.id.fragmentContainer,
                    ConsultationDetailsBaseFragment.newInstance(
                        consultationId,
                        intent.getBooleanExtra(IS_PARENT_ARG, false)
                    ), "ConsultationDetailsBaseFragment"
                )
            }
            currentFragment.commit()
        }
    }

    override fun onBackPressed() {
        val editAvailabilityFragment = supportFragmentManager
            .findFragmentByTag("EditAvailabilityFragment")
        // Back is intercepted only while the time step is shown inside the edit-availability
        // fragment; otherwise the default handling runs.
        editAvailabilityFragment?.let {
            // The time step counts only while it is added: under the slots preview it waits on
            // the back stack, and back then leaves the preview alone.
            val nestedFragment = (it.childFragmentManager
                .findFragmentByTag("EditAvailabilitiesTimeFragment") as EditAvailabilitiesTimeFragment?)
                ?.takeIf { time -> time.isAdded }
            if (nestedFragment != null) {
                // Edited availabilities are reset first, then the time step's back stack entry is
                // popped.
                nestedFragment.viewModel.resetEditedAvailabilities()
                nestedFragment.parentFragmentManager.popBackStack()
            } else if (it.childFragmentManager.backStackEntryCount > 0) {
                // The slots preview closes back to the time step.
                it.childFragmentManager.popBackStack()
            } else {
                super.onBackPressed()
            }
        } ?: super.onBackPressed()
    }

    companion object {
        private const val CONSULTATION_ID_ARG = "CONSULTATION_ID_ARG"
        private const val IS_PARENT_ARG = "IS_PARENT_ARG"

        /**
         * These extras use the same keys that onCreate reads back. An empty [consultationId] opens
         * the creation of a new consultation day.
         */
        fun newIntent(context: Context, consultationId: String, isParent: Boolean): Intent {
            return Intent(context, ContainerConsultationDetailsActivity::class.java).apply {
                putExtra(CONSULTATION_ID_ARG, consultationId)
                putExtra(IS_PARENT_ARG, isParent)
            }
        }
    }
}
