package com.renvirix.presentation.screen.foxdrive.folder.import_

import com.renvirix.domain.foxdrive.ImportFolderUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.inventory.GetUserRolesForSchoolUseCase
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel

/**
 * View model of importing a shared drive folder; [type] is the kind of import.
 */
class ImportFolderViewModel(
    private val type: String,
    private val importFolderUseCase: ImportFolderUseCase,
    private val getUserRolesForSchoolUseCase: GetUserRolesForSchoolUseCase,
    private val currentInventoryFlowUseCase: CurrentInventoryFlowUseCase,
) : BaseSchoolClassViewModel()
