package com.renvirix.presentation.screen.conversations.base

import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment

/**
 * The base of the conversation screens (chat, info, smart class chat info), which receive the
 * app's events through their @Subscribe methods like every [BaseViewBindingFragment].
 */
abstract class BaseConversationFragment<VM : ViewModel, VB : ViewBinding>(
    @LayoutRes layoutId: Int
) : BaseViewBindingFragment<VM, VB>(layoutId)
