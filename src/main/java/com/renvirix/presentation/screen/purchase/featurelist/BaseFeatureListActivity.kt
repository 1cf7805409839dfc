package com.renvirix.presentation.screen.purchase.featurelist

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.BuildConfig
import com.renvirix.R
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.enums.FeatureType
import com.renvirix.databinding.ActivityFeatureListBinding
import com.renvirix.presentation.adapter.features.FeaturesListAdapter
import com.renvirix.presentation.base.activity.BaseNewActivity

/**
 * Base of the plan screens that show a feature list before the next step (a blocker or the
 * contact-sales request). Three title lines and up to two subtitles come from the subclass; a
 * line without text is hidden. The step behind "next" and what closing does are the subclass's.
 */
abstract class BaseFeatureListActivity<VM : ViewModel> : BaseNewActivity<VM>() {

    val viewBinding: ActivityFeatureListBinding by viewBinding(CreateMethod.BIND)

    abstract fun title1(): String?

    abstract fun title2(): String?

    abstract fun title3(): String?

    abstract fun subtitle1(): String?

    open fun subtitle2(): String? = null

    /**
     * The features listed. PORTFOLIO appears only when the build flag allows it, as on the
     * other feature list screens.
     */
    open fun features(): List<FeatureType> =
        FeatureType.values().filter { BuildConfig.IS_PORTFOLIO_AVAILABLE || it != FeatureType.PORTFOLIO }

    override fun getLayoutId(): Int = R.layout.activity_feature_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTexts()
        initFeatures()
    }

    private fun initTexts() {
        with(viewBinding) {
            tvTitle1.text = title1()
            tvTitle2.text = title2()
            tvTitle3.text = title3()
            tvSubtitle1.text = subtitle1()
            tvSubtitle2.text = subtitle2()
            tvTitle1.visibleOrGone(!title1().isNullOrEmpty())
            tvTitle2.visibleOrGone(!title2().isNullOrEmpty())
            tvTitle3.visibleOrGone(!title3().isNullOrEmpty())
            tvSubtitle1.visibleOrGone(!subtitle1().isNullOrEmpty())
            tvSubtitle2.visibleOrGone(!subtitle2().isNullOrEmpty())
        }
    }

    private fun initFeatures() {
        val adapter = FeaturesListAdapter()
        viewBinding.rvFeatures.layoutManager = LinearLayoutManager(this)
        viewBinding.rvFeatures.adapter = adapter
        adapter.submitList(features())
    }
}
