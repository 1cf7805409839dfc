package com.renvirix.di

import com.renvirix.domain.foxdrive.MoveItemToFolderUseCase
import com.renvirix.domain.portfolio.GetPortfolioDriveItemUseCase
import com.renvirix.domain.portfolio.GetPortfolioDriveItemsListUseCase
import com.renvirix.domain.portfolio.GetPortfolioUserInfoUseCase
import com.renvirix.presentation.screen.portfolio.drive.moveto.PortfolioMoveToViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PortfolioMoveToViewModelDefinition : Function2<Scope, DefinitionParameters, PortfolioMoveToViewModel> {
	override fun invoke(
		scope: Scope,
		parameters: DefinitionParameters
	): PortfolioMoveToViewModel {
		// Takes three positional String parameters in this order: item id, parent folder id,
		// root folder id (may be null). Swapping them at the call site still compiles but passes the wrong ids.
		return PortfolioMoveToViewModel(
			itemId = parameters.elementAt(0, String::class),
			parentFolderId = parameters.elementAt(1, String::class),
			rootFolderId = parameters.elementAt(2, String::class),
			getPortfolioDriveItemUseCase = scope.get(GetPortfolioDriveItemUseCase::class, null, null),
			getPortfolioDriveItemsListUseCase = scope.get(GetPortfolioDriveItemsListUseCase::class, null, null),
			getPortfolioUserInfoUseCase = scope.get(GetPortfolioUserInfoUseCase::class, null, null),
			moveItemToFolderUseCase = scope.get(MoveItemToFolderUseCase::class, null, null),
		)
	}
}
