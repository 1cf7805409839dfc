package com.renvirix.presentation.screen.consultation.consultationdays.promo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.databinding.ActivityConsultationPromoBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Tells a teacher how consultation days are set up for the current school (they are created by the
 * school on the web); closing it returns to the list.
 */
class PromoContainerActivity : AppCompatActivity() {

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, PromoContainerActivity::class.java)
    }

    private val viewModel: PromoViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityConsultationPromoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnClosePromo.setOnClickListener { finish() }
        FlowObserverImpl(this, viewModel.schoolName) { schoolName ->
            binding.tvPromoText.text = getString(R.string.consultation_days_promo_text, schoolName)
        }
    }

}
