package com.renvirix.presentation.screen.portfolio.drive.imagepreview

import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * The video player screen of a portfolio file that lies on the device.
 */
class PlayerViewViewModel : BaseViewModel()
