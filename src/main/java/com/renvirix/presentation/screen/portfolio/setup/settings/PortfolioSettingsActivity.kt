package com.renvirix.presentation.screen.portfolio.setup.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RadioGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.renvirix.R
import com.renvirix.data.entities.PortfolioStatusClass
import com.renvirix.data.model.portfolio.PortfolioAccess
import com.renvirix.data.model.portfolio.SettingsPortfolio
import com.renvirix.databinding.ActivityPortfolioSettingsBinding
import com.renvirix.presentation.screen.portfolio.setup.share_with.PortfolioShareSettingsActivity
import com.renvirix.utils.DialogsUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The portfolio settings of a class: whether uploads to "All uploads" need approval and the access
 * of pupils and teachers. Opened from the activation ([IS_INVENTORY] true) saving activates the
 * portfolio; otherwise the portfolio can also be deactivated here. The outcome is returned under
 * [SETTINGS_RESULT] as one of the host's result codes.
 */
class PortfolioSettingsActivity : AppCompatActivity() {

    private val statusClass: PortfolioStatusClass by lazy {
        intent.getParcelableExtra<PortfolioStatusClass>(STATUS_CLASS) as PortfolioStatusClass
    }

    private val viewModel: PortfolioSettingsViewModel by viewModel {
        parametersOf(intent.getBooleanExtra(IS_INVENTORY, false), statusClass)
    }

    private lateinit var binding: ActivityPortfolioSettingsBinding

    /** The teachers chosen on the sharing screen, shown here and saved with the other settings. */
    private val shareSettingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        (result.data?.getSerializableExtra(PortfolioShareSettingsActivity.SHARE_SETTINGS) as? SettingsPortfolio.AccessSettings)
            ?.takeIf { result.resultCode == Activity.RESULT_OK }
            ?.let { viewModel.onTeachersChosen(it.listOfTeachers) }
    }

    /** Set while the views are filled from the view model, so their listeners report nothing. */
    private var isBinding = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPortfolioSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        initViewModel()
    }

    private fun initViews() = with(binding) {
        toolbar.setTitle(R.string.portfolio_settings_title)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }
        btnSave.setText(if (viewModel.isActivation) R.string.portfolio_settings_activate else R.string.save)
        btnDeactivate.isVisible = !viewModel.isActivation
        swApprovalRequired.setOnCheckedChangeListener { _, isChecked ->
            if (!isBinding) viewModel.onApprovalRequiredChanged(isChecked)
        }
        rgPupilsAccess.setOnCheckedChangeListener { _, checkedId ->
            if (!isBinding) accessOf(checkedId)?.let { viewModel.onPupilsAccessChanged(it) }
        }
        rgTeachersAccess.setOnCheckedChangeListener { _, checkedId ->
            if (!isBinding) accessOf(checkedId)?.let { viewModel.onTeachersAccessChanged(it) }
        }
        tvSharedWith.setOnClickListener {
            viewModel.accessSettings.value?.let {
                shareSettingsLauncher.launch(PortfolioShareSettingsActivity.newIntent(this@PortfolioSettingsActivity, it))
            }
        }
        btnSave.setOnClickListener { viewModel.onSaveClicked() }
        btnDeactivate.setOnClickListener {
            AlertDialog.Builder(this@PortfolioSettingsActivity)
                .setMessage(R.string.portfolio_settings_deactivate_confirm)
                .setPositiveButton(R.string.portfolio_settings_deactivate) { _, _ -> viewModel.onDeactivateClicked() }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    private fun initViewModel() = with(viewModel) {
        showProgress.observe(this@PortfolioSettingsActivity) { binding.pbProgress.isVisible = it == true }
        disableUI.observe(this@PortfolioSettingsActivity) { disabled ->
            binding.btnSave.isEnabled = disabled != true
            binding.btnDeactivate.isEnabled = disabled != true
        }
        accessSettings.observe(this@PortfolioSettingsActivity) { settings ->
            isBinding = true
            binding.swApprovalRequired.isChecked = settings.isAllUploadsApprovalRequired
            binding.tvSharedWith.text = getString(R.string.portfolio_settings_shared_with, settings.listOfTeachers.size)
            check(binding.rgPupilsAccess, settings.pupilsAccessType, R.id.rb_pupils_full, R.id.rb_pupils_read_only, R.id.rb_pupils_none)
            check(binding.rgTeachersAccess, settings.teachersAccessType, R.id.rb_teachers_full, R.id.rb_teachers_read_only, R.id.rb_teachers_none)
            isBinding = false
        }
        settingsSavedAction.observe(this@PortfolioSettingsActivity) { newStatus ->
            val data = Intent().putExtra(SETTINGS_RESULT, RESULT_SETTINGS_SAVED)
            // The host shows the folders for this status; without a known root folder it stays on
            // the current screen, which reloads the status on refresh.
            if (!newStatus.rootFolderId.isNullOrEmpty()) {
                data.putExtra(SETTINGS_STATUS_CLASS, newStatus)
            }
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        portfolioDeactivatedAction.observe(this@PortfolioSettingsActivity) {
            setResult(
                Activity.RESULT_OK,
                Intent().putExtra(SETTINGS_RESULT, RESULT_PORTFOLIO_DEACTIVATED)
            )
            finish()
        }
        showErrorAction.observe(this@PortfolioSettingsActivity) { dialogInfo ->
            dialogInfo ?: return@observe
            DialogsUtils.showDialogNeutralButton(
                this@PortfolioSettingsActivity,
                dialogInfo.title?.let { getString(it) }.orEmpty(),
                getString(dialogInfo.messageResId),
                dialogInfo.listener,
                dialogInfo.isCancelable
            )
        }
        showNoInternetConnectionAction.observe(this@PortfolioSettingsActivity) {
            DialogsUtils.showDialogNeutralButton(
                this@PortfolioSettingsActivity,
                getString(R.string.internet_connection_dialog_title),
                getString(R.string.internet_connection_dialog),
                null,
                true
            )
        }
    }

    private fun check(group: RadioGroup, access: PortfolioAccess, fullId: Int, readOnlyId: Int, noneId: Int) =
        group.check(
            when (access) {
                PortfolioAccess.FULL -> fullId
                PortfolioAccess.READ_ONLY -> readOnlyId
                PortfolioAccess.NONE -> noneId
            }
        )

    private fun accessOf(checkedId: Int): PortfolioAccess? = when (checkedId) {
        R.id.rb_pupils_full, R.id.rb_teachers_full -> PortfolioAccess.FULL
        R.id.rb_pupils_read_only, R.id.rb_teachers_read_only -> PortfolioAccess.READ_ONLY
        R.id.rb_pupils_none, R.id.rb_teachers_none -> PortfolioAccess.NONE
        else -> null
    }

    companion object {
        /** The int extra of the result: [RESULT_SETTINGS_SAVED] or [RESULT_PORTFOLIO_DEACTIVATED]. */
        const val SETTINGS_RESULT = "SETTINGS_RESULT"

        // The result codes and the status key the teacher/admin host reads (its
        // ON_RETURN_AFTER_SETTINGS, ON_PORTFOLIO_DEACTIVATED, ON_RETURN_AFTER_SETTINGS_STATUS_CLASS);
        // kept here so this screen does not depend on the host. Values must stay equal.
        const val RESULT_SETTINGS_SAVED = 1855669205
        const val RESULT_PORTFOLIO_DEACTIVATED = 1651299161
        const val SETTINGS_STATUS_CLASS = "ON_RETURN_AFTER_SETTINGS_STATUS_CLASS"
        private const val STATUS_CLASS = "STATUS_CLASS"
        private const val IS_INVENTORY = "IS_INVENTORY"

        /** [isInventory]: opened from the activation, for a class without a portfolio yet. */
        fun newIntent(context: Context, statusClass: PortfolioStatusClass, isInventory: Boolean): Intent =
            Intent(context, PortfolioSettingsActivity::class.java)
                .putExtra(STATUS_CLASS, statusClass)
                .putExtra(IS_INVENTORY, isInventory)
    }
}
