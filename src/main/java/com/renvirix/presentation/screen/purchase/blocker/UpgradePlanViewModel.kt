package com.renvirix.presentation.screen.purchase.blocker

import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of the upgrade-plan screen. It takes nothing: the screen only shows the plans and
 * opens the plan pages; no plan or purchase is decided here.
 */
class UpgradePlanViewModel : BaseViewModel()
