package com.renvirix.presentation.screen.sso_auth.login

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import com.renvirix.R
import com.renvirix.data.model.sso.SsoSchoolInfo
import com.renvirix.presentation.base.fragment.BaseNewFragment

/**
 * The first screen of [SsoSearchSchoolActivity]: shows the school picked in the search (or asks
 * for one), opens the search on a tap ([openSearchSchool]), and on "Continue" returns the picked
 * school to the login screen. Close or back ends the activity without a school.
 */
abstract class BaseSsoSelectSchoolFragment<VM : BaseSsoSearchSchoolViewModel<out SsoSchoolInfo>> :
    BaseNewFragment<VM>() {

    /** The provider's sign-in title, e.g. "Sign in with Untis". */
    @get:StringRes
    protected abstract val titleResId: Int

    /** Shows the provider's school search in place of this screen. */
    protected abstract fun openSearchSchool()

    override fun getLayoutId(): Int = R.layout.fragment_sso_select_school

    override fun init() {
        val root = requireView()
        val toolbar: Toolbar = root.findViewById(R.id.toolbar_select_school)
        val tvSelectedSchool: TextView = root.findViewById(R.id.tv_selected_school)
        val tvSelectedSchoolAddress: TextView = root.findViewById(R.id.tv_selected_school_address)
        val btnContinue: Button = root.findViewById(R.id.btn_select_school_continue)

        toolbar.setTitle(titleResId)
        toolbar.setNavigationOnClickListener { closeWithoutSchool() }
        tvSelectedSchool.setOnClickListener { openSearchSchool() }
        tvSelectedSchoolAddress.setOnClickListener { openSearchSchool() }

        viewModel.selectedSchool.observe(viewLifecycleOwner) { school ->
            if (school == null) {
                tvSelectedSchool.text = ""
                tvSelectedSchool.setHint(R.string.sso_search_school_hint)
                tvSelectedSchoolAddress.text = ""
            } else {
                tvSelectedSchool.text = school.name
                tvSelectedSchoolAddress.text = school.addressLine()
            }
            btnContinue.isEnabled = school != null
        }
        btnContinue.setOnClickListener {
            val school = viewModel.selectedSchool.value ?: return@setOnClickListener
            requireActivity().apply {
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra(SsoSearchSchoolActivity.SSO_SCHOOL_INFO_EXTRA, school)
                )
                finish()
            }
        }
    }

    private fun closeWithoutSchool() {
        requireActivity().apply {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }
}
