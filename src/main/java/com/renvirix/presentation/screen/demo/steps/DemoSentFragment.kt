/*
 * Shows the confirmation step once a demo-access email has been sent. It shows the address from
 * the view model and reveals a "sent" notice with an animation when the view model signals it.
 * Resend and close taps go back to the view model. Because `sharedViewModel()` returns the
 * activity-scoped instance, the address shown here is the one the other demo steps stored in the
 * same view model.
 */
package com.renvirix.presentation.screen.demo.steps

import android.graphics.Paint
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import butterknife.BindView
import butterknife.OnClick
import com.renvirix.R
import com.renvirix.presentation.base.fragment.BaseNewFragment
import com.renvirix.presentation.screen.demo.AccessDemoClassViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class DemoSentFragment : BaseNewFragment<AccessDemoClassViewModel>() {

    override val viewModel: AccessDemoClassViewModel by sharedViewModel()

    override fun getLayoutId(): Int = R.layout.fragment_demo_sent

    @BindView(R.id.fl_root) lateinit var flRoot: FrameLayout
    @BindView(R.id.tv_email) lateinit var tvEmail: TextView
    @BindView(R.id.tv_sent) lateinit var tvSent: TextView

    companion object {
        fun newInstance(): Fragment =
            DemoSentFragment()
    }

    override fun init() {
        // Adds underline to the existing paint flags rather than replacing them.
        tvEmail.paintFlags = tvEmail.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        initViewModel()
    }

    private fun initViewModel() {
        // Null emissions are ignored, so the field keeps its last shown address instead of being
        // cleared.
        viewModel.email.observe(viewLifecycleOwner) { email ->
            email?.let { tvEmail.text = it }
        }

        viewModel.showEmailSuccessfullySent.observe(viewLifecycleOwner) { isShow ->
            isShow?.let {
                // The visibility change is only animated when it actually differs, so repeated
                // emissions of the current value start no transition.
                if (tvSent.isVisible != isShow) {
                    // The transition must begin before the visibility change so `AutoTransition`
                    // can record the start state of `flRoot` and animate to the new layout.
                    TransitionManager.beginDelayedTransition(flRoot, AutoTransition())
                    tvSent.isVisible = isShow
                }
            }
        }
    }

    @OnClick(R.id.btn_resend_email)
    fun onResendClicked() {
        viewModel.onResendDemoEmailClicked()
    }

    @OnClick(R.id.iv_close)
    fun onCloseClicked() {
        viewModel.onBackPressed()
    }
}
