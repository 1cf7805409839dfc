package com.renvirix.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.databinding.LayoutCustonNavigateSettingsViewBinding

/**
 * Title and subtitle come from the CustomNavigateSettingsView styleable attributes; tvCount is the
 * only clickable part.
 */
class CustomNavigateSettingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding by viewBinding(
        LayoutCustonNavigateSettingsViewBinding::class.java,
        CreateMethod.INFLATE,
        true
    )

    init {

        val array =
            context.obtainStyledAttributes(attrs, R.styleable.CustomNavigateSettingsView)
        // Attribute indices of the title and subtitle in the CustomNavigateSettingsView styleable
        val title = array.getResourceId(1, 0)
        val subtitle = array.getResourceId(2, 0)
        array.recycle()

        // A missing title or subtitle attribute gives resource id 0, and getString then throws, so
        // both attributes must be set.
        binding.tvTitle.text = context.getString(title)
        binding.tvSubtitle.text = context.getString(subtitle)


    }


    fun setCount(count: String) {
        binding.tvCount.text = count
    }

    fun setDisabled(isDisabled: Boolean) {
        // Only disabling is handled; passing false leaves the enabled state and grey colour as
        // they are.
        if (isDisabled) {
            with(binding.tvCount) {
                isEnabled = isDisabled.not()
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.dark_grey1
                    )
                )
                // Entries are left, top, right and bottom drawables, and are null where a side has
                // none.
                compoundDrawables.forEach { drawable ->
                    
                    drawable?.setTint(
                        ContextCompat.getColor(
                            context,
                            R.color.dark_grey1
                        )
                    )
                    
                }
            }
        }
    }

    /**
     * Clicks reach only tvCount, not the whole layout.
     */
    fun setOnClickListener(listener: () -> Unit) {
        binding.tvCount.setOnClickListener {
            listener.invoke()
        }

    }

}
