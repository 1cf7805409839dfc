/*
 * Shows a fixed notice that a feature was deactivated by the admin. onCreate sets the message text
 * from a string resource. Both the close and back buttons just finish the screen.
 */
package com.renvirix.presentation.screen.purchase.disabled

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.renvirix.R
import com.renvirix.presentation.base.activity.ButterKnifeActivity

class DisabledFeatureParentActivity : ButterKnifeActivity() {

    companion object {
        const val REQUEST_CODE: Int = 32
        const val IS_ONLY_PLUS_OR_MAX: String = "IS_ONLY_PLUS_OR_MAX"

        fun newIntent(context: Context) = Intent(context, DisabledFeatureParentActivity::class.java)
    }

    @BindView(R.id.tv_restriction_message)
    lateinit var tvRestrictionMessage: TextView

    /**
     * Both button ids are bound to this one handler, so either button closes the screen.
     */
    @OnClick(R.id.btn_close, R.id.btn_back)
    fun onFinishClick() {
        finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_disabled_feature_parent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        tvRestrictionMessage.text = getString(R.string.feature_has_been_deactivated_by_admin)
    }

}
