/*
 * Turns an upstream Result.Failure into a DialogInfo and emits it downstream. The message resource
 * is chosen from the failure type and HTTP error code. The neutral button gets a
 * ConversationErrorNeutralButtonListener bound to the view model.
 */
package com.renvirix.presentation.screen.conversations.base

import com.renvirix.R
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.flow.FlowCollector
import java.net.HttpURLConnection

internal class ConversationErrorCollector<T>(
    private val collector: FlowCollector<Any?>,
    private val viewModel: BaseConversationViewModel
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val failure = value as Result.Failure<*>
        val message: Int =
            if (failure is Result.Failure.MobileServiceError) {
                // For example, 404 gives the no-access text, 401 gives the unauthorized text, and
                // 500 falls to the server error text.
                when (failure.errorCode) {
                    HttpURLConnection.HTTP_NOT_FOUND -> {
                        R.string.you_do_not_have_access_to_conv
                    }

                    HttpURLConnection.HTTP_UNAUTHORIZED -> {
                        R.string.error_alert_unauthorized
                    }

                    else -> R.string.server_error_message
                }
            } else R.string.server_error_message

        val dialogInfo = DialogInfo(
            messageResId = message,
            neutralButtonListener = ConversationErrorNeutralButtonListener(viewModel),
        )
        collector.emit(dialogInfo)
    }
}
