/*
 * Shows the consultations lists in a toolbar screen. newIntent stores the organization id, which
 * may be null, as an extra, and onCreate hands it to a ConsultationsListBaseFragment placed in the
 * layout's container.
 */
package com.renvirix.presentation.screen.consultation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renvirix.R
import com.renvirix.presentation.screen.consultation.pager.ConsultationsListBaseFragment
import com.renvirix.ui.activities.ToolbarActivity

/**
 * The consultations of a school (its consultation days and the planned appointments), opened from
 * the school's consultation day button in the class picker.
 */
class ContainerConsultationsActivity : ToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        // An empty title leaves the toolbar without text.
        setTitle("")
        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores the fragment it already holds, and replacing it would discard that state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(
                R.id.fragmentContainer,
                ConsultationsListBaseFragment.newInstance(intent.getStringExtra(ORGANIZATION_ID_ARG)),
                ConsultationsListBaseFragment.TAG
            ).commit()
        }
    }

    companion object {
        private const val ORGANIZATION_ID_ARG = "ORGANIZATION_ID_ARG"

        fun newIntent(context: Context, organizationId: String?): Intent =
            Intent(context, ContainerConsultationsActivity::class.java)
                .putExtra(ORGANIZATION_ID_ARG, organizationId)
    }
}
