package com.renvirix.presentation.screen.schoolinfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renvirix.R
import com.renvirix.presentation.base.activity.BaseContainerActivity
import com.renvirix.presentation.screen.classsettings.ContainerViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Hosts [SchoolInfoFragment]: the news of a school, or of its holder. The fragment's list, back
 * handling and attachments (added to this activity's fragment container) are its own.
 *
 * The main screen opens it for a result; the fragment finishes it with RESULT_OK when the user
 * goes back, and the main screen then returns to the class picker. So the hosted fragment always
 * returns to the class picker.
 */
class SchoolInfoActivity : BaseContainerActivity<ContainerViewModel>(R.layout.activity_school_info) {

    companion object {
        private const val SCHOOL_ID_ARG = "SCHOOL_ID_ARG"
        private const val IS_ADMIN_ARG = "IS_ADMIN_ARG"
        private const val IS_HOLDER_ARG = "IS_HOLDER_ARG"

        /**
         * [newsId] is the news entry a push is about. The fragment always shows the school's whole
         * list (it takes no entry to open), so the id is not passed on.
         */
        fun newIntent(
            context: Context,
            schoolId: String,
            isFoxAdmin: Boolean,
            isHolder: Boolean,
            @Suppress("UNUSED_PARAMETER") newsId: String?
        ): Intent {
            return Intent(context, SchoolInfoActivity::class.java).apply {
                putExtra(SCHOOL_ID_ARG, schoolId)
                putExtra(IS_ADMIN_ARG, isFoxAdmin)
                putExtra(IS_HOLDER_ARG, isHolder)
            }
        }
    }

    override val viewModel: ContainerViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A recreated activity gets its fragment back from the fragment manager; adding it again
        // would stack a second list.
        if (supportFragmentManager.findFragmentByTag(SchoolInfoFragment.TAG) == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragmentContainer,
                    SchoolInfoFragment.newInstance(
                        intent.getStringExtra(SCHOOL_ID_ARG),
                        intent.getBooleanExtra(IS_ADMIN_ARG, false),
                        intent.getBooleanExtra(IS_HOLDER_ARG, false),
                        true
                    ),
                    SchoolInfoFragment.TAG
                )
                .commit()
        }
    }
}
