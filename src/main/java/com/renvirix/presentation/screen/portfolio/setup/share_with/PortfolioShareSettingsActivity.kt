/*
 * Shows the class's teachers as check boxes and returns the chosen set to the caller. The incoming
 * access settings arrive as an intent extra, and the view model turns them into the list. Each tap
 * goes back to the view model, whose new list rebuilds the boxes. Done makes the view model post
 * the settings to return, which end the activity with RESULT_OK under the same key.
 */
package com.renvirix.presentation.screen.portfolio.setup.share_with

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.renvirix.R
import com.renvirix.data.model.portfolio.SettingsPortfolio
import com.renvirix.databinding.ActivityPortfolioShareSettingsBinding
import com.renvirix.utils.DialogsUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Which of the class's teachers the portfolio is shared with, opened from the portfolio settings
 * with their access settings; the chosen ones are returned under [SHARE_SETTINGS].
 */
class PortfolioShareSettingsActivity : AppCompatActivity() {

    /**
     * The settings come from the extra that newIntent puts in; if the activity is started without
     * it, the cast to a non-null type throws.
     */
    private val viewModel: PortfolioShareSettingsViewModel by viewModel {
        parametersOf(intent.getSerializableExtra(SHARE_SETTINGS) as SettingsPortfolio.AccessSettings)
    }

    private lateinit var binding: ActivityPortfolioShareSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPortfolioShareSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setTitle(R.string.portfolio_share_title)
        binding.toolbar.setNavigationIcon(R.drawable.ic_left)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.btnDone.setOnClickListener { viewModel.onDoneClicked() }

        viewModel.showProgress.observe(this) { binding.pbProgress.isVisible = it == true }
        // All boxes are removed and recreated on every list change, including after each tap.
        viewModel.teachers.observe(this) { teachers ->
            binding.llTeachers.removeAllViews()
            teachers.forEach { teacher ->
                binding.llTeachers.addView(CheckBox(this).apply {
                    text = teacher.name
                    isChecked = teacher.isChecked
                    // isChecked here is the box's own state, which the click has already toggled
                    // when the listener runs.
                    setOnClickListener { viewModel.onTeacherChecked(teacher.teacherId, isChecked) }
                })
            }
        }
        viewModel.savedAction.observe(this) { settings ->
            setResult(Activity.RESULT_OK, Intent().putExtra(SHARE_SETTINGS, settings))
            finish()
        }
        viewModel.showErrorAction.observe(this) { dialogInfo ->
            dialogInfo ?: return@observe
            // A dialog without a title resource gets an empty title.
            DialogsUtils.showDialogNeutralButton(this, dialogInfo.title?.let { getString(it) }.orEmpty(),
                getString(dialogInfo.messageResId), dialogInfo.listener, dialogInfo.isCancelable)
        }
    }

    companion object {
        /**
         * One key serves both for the incoming settings and for the returned ones.
         */
        const val SHARE_SETTINGS = "SHARE_SETTINGS"

        fun newIntent(context: Context, settings: SettingsPortfolio.AccessSettings): Intent =
            Intent(context, PortfolioShareSettingsActivity::class.java).putExtra(SHARE_SETTINGS, settings)
    }
}
