package com.renvirix.presentation.screen.portfolio.main

import android.content.Intent

/**
 * Implemented by portfolio host fragments that react to the result of a screen opened by one of
 * their descendants. The descendant walks up its parent fragments and calls onResult on each one
 * that implements this, passing the result code and the returned intent.
 */
interface PortfolioResult {
    fun onResult(code: Int, data: Intent)
}
