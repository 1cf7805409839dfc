package com.renvirix.presentation.screen.classregister.entry

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renvirix.R
import com.renvirix.presentation.base.activity.BaseContainerActivity
import com.renvirix.presentation.screen.classregister.entry.model.RecordUiModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * A class register entry made or changed (ClassRegisterCreateOrEditEntryFragment) with its files
 * screen. The entry's files live in this screen's view model, which both fragments share; the
 * screen closes once the entry and its files are saved.
 */
class ClassRegisterEntryActivity :
    BaseContainerActivity<ClassRegisterAttachmentListViewModel>(R.layout.activity_class_register_entry) {

    private val record: RecordUiModel by lazy {
        intent.getParcelableExtra<RecordUiModel>(EXTRA_RECORD) ?: RecordUiModel()
    }

    override val viewModel: ClassRegisterAttachmentListViewModel by viewModel {
        parametersOf(record.recordId, record.createdByName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragmentContainer,
                    ClassRegisterCreateOrEditEntryFragment.newInstance(record),
                    ClassRegisterCreateOrEditEntryFragment.TAG
                )
                .commit()
        }
    }

    companion object {
        private const val EXTRA_RECORD = "EXTRA_RECORD"

        fun newIntent(context: Context, record: RecordUiModel): Intent =
            Intent(context, ClassRegisterEntryActivity::class.java).putExtra(EXTRA_RECORD, record)
    }
}
