package com.renvirix.presentation.screen.main

import android.widget.FrameLayout

/**
 * Implemented by the main screen: the tab fragments put their own toolbar into this placeholder
 * above the tab content.
 */
interface MainToolbarProvider {
    fun provideToolbarPlaceholder(): FrameLayout
}
