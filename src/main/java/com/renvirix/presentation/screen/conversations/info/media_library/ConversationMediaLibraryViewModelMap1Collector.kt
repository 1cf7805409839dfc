package com.renvirix.presentation.screen.conversations.info.media_library

import com.renvirix.domain.conversations.GetConversationAttachmentFilesPreviewUseCase
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each flag to the attachment files preview of the view model's conversation.
 *
 * @param collector The collector that will receive the mapped values
 * @param viewModel The viewModel containing additional parameters
 */
public class ConversationMediaLibraryViewModelMap1Collector(
    private val collector: FlowCollector<Any?>,
    private val viewModel: ConversationMediaLibraryViewModel,
) : FlowCollector<Boolean> {

    /**
     * Each flag causes one use case call with the view model's conversationId read at that moment.
     * Its result, of any type, is emitted only after the call returns, so later flags wait.
     */
    override suspend fun emit(value: Boolean) {
        return collector.emit(
            viewModel.getConversationAttachmentFilesPreviewUseCase(
                GetConversationAttachmentFilesPreviewUseCase.Params(
                    viewModel.conversationId,
                    value
                )
            )
        )
    }
}
