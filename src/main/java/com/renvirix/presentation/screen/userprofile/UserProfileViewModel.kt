package com.renvirix.presentation.screen.userprofile

import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of the user's profile screen.
 */
class UserProfileViewModel : BaseViewModel()
