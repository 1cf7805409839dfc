package com.renvirix.presentation.base.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the bottom sheets whose views come from a view binding: the sheet shows [layoutId],
 * the subclass provides [viewBinding] (usually `by viewBinding(CreateMethod.BIND)`) and sets
 * itself up in [init], once the view exists.
 */
abstract class BaseViewBindingBottomSheetDialog<VB : ViewBinding>(
    @LayoutRes private val layoutId: Int
) : BottomSheetDialogFragment() {

    abstract val viewBinding: VB

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    /** Sets up the sheet's views; called once the view exists. */
    open fun init() {
    }
}
