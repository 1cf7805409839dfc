package com.renvirix.common.extension

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

/** Adds [fragment] to [containerId] under [tag], hidden: a later [showOrHide] makes it visible. */
fun FragmentTransaction.addAndHide(
    @IdRes containerId: Int,
    fragment: Fragment,
    tag: String?
): FragmentTransaction = add(containerId, fragment, tag).hide(fragment)

/** Shows [fragment] when [isShown], hides it otherwise. */
fun FragmentTransaction.showOrHide(fragment: Fragment, isShown: Boolean): FragmentTransaction =
    if (isShown) show(fragment) else hide(fragment)
