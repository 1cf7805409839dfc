package com.renvirix.presentation.screen.portfolio.main

import androidx.appcompat.app.AppCompatActivity

/**
 * The portfolio's host screen. The drive's link and note editors name it as the receiver of
 * their result (the portfolio reads "ALL_UPLOADS_IS_SET" through [PortfolioResult]); its content
 * comes with the portfolio's screens.
 */
class PortfolioActivity : AppCompatActivity()
