package com.renvirix.presentation.screen.conversations.base

import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment

/**
 * The base of the conversation screens (chat, info, smart class chat info). While started, the
 * screen receives the app's events (reloads after a push or after a change made on another
 * screen) through its @Subscribe methods.
 */
abstract class BaseConversationFragment<VM : ViewModel, VB : ViewBinding>(
    @LayoutRes layoutId: Int
) : BaseViewBindingFragment<VM, VB>(layoutId) {

    override fun onStart() {
        super.onStart()
        val eventBus = SchoolFoxApplication.getEventBus()
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
    }

    override fun onStop() {
        SchoolFoxApplication.getEventBus().unregister(this)
        super.onStop()
    }
}
