/*
 * Offers the choices shown to someone without an invitation code: create a demo class, or go back
 * to entering a code. Both actions go through the activity-scoped shared view model. The "enter
 * code" link calls the same `onBackPressed` as the toolbar's navigation icon, so returning to code
 * entry counts as a back step.
 */
package com.renvirix.presentation.screen.demo.steps

import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.OnClick
import com.renvirix.R
import com.renvirix.presentation.base.fragment.BaseNewFragment
import com.renvirix.presentation.screen.demo.AccessDemoClassViewModel
import com.google.android.material.appbar.MaterialToolbar
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class GetInvitationCodeFragment : BaseNewFragment<AccessDemoClassViewModel>() {

    override val viewModel: AccessDemoClassViewModel by sharedViewModel()

    override fun getLayoutId(): Int = R.layout.fragment_get_invitation_code

    @BindView(R.id.toolbar) lateinit var toolbar: MaterialToolbar

    companion object {
        fun newInstance(): Fragment =
            GetInvitationCodeFragment()
    }

    override fun init() {
        initToolbar()
    }

    private fun initToolbar() {
        // Cleared to an empty string so the toolbar shows only its navigation icon and no title
        // text.
        toolbar.title = ""
        toolbar.setNavigationOnClickListener { viewModel.onBackPressed() }
    }

    @OnClick(R.id.btn_create_demo_class)
    fun onCreateDemoClassClicked() {
        viewModel.onCreateDemoClassClicked()
    }

    @OnClick(R.id.tv_enter_code)
    fun onEnterCodeClicked() {
        viewModel.onBackPressed()
    }
}
