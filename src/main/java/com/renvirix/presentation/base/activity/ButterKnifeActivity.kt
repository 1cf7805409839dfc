package com.renvirix.presentation.base.activity

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import butterknife.ButterKnife
import butterknife.Unbinder

/**
 * Base of the activities without a view model whose views are bound with Butterknife: the
 * content view is [getLayoutId], bound before the subclass's `onCreate` body runs.
 */
abstract class ButterKnifeActivity : AppCompatActivity() {

    @LayoutRes
    abstract fun getLayoutId(): Int

    private var unbinder: Unbinder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        unbinder = ButterKnife.bind(this)
    }

    override fun onDestroy() {
        unbinder?.unbind()
        unbinder = null
        super.onDestroy()
    }
}
