package com.renvirix.ui.fragments.discussions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.renvirix.R
import com.renvirix.databinding.ActivityDiscussionVideoCallBinding
import com.renvirix.domain.messages.GetVideoConferenceLinkUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.meeting.VideoConferenceType
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * The video room of a conversation: the server gives the room's link, which the join button opens
 * (the room itself runs outside the app). A closed conversation, or a school that switched video
 * calls off, has no room.
 */
class DiscussionVideoCallActivity : AppCompatActivity() {

    private val getVideoConferenceLinkUseCase: GetVideoConferenceLinkUseCase by inject()

    private lateinit var binding: ActivityDiscussionVideoCallBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDiscussionVideoCallBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        when {
            !intent.getBooleanExtra(HAS_VIDEO_CALLS_EXTRA, false) -> binding.tvVideoRoom.setText(R.string.conversation_video_calls_off)
            intent.getBooleanExtra(IS_CLOSED_EXTRA, false) -> binding.tvVideoRoom.setText(R.string.conversation_video_call_closed)
            else -> loadRoom()
        }
    }

    private fun loadRoom() {
        val params = GetVideoConferenceLinkUseCase.Params(
            intent.getStringExtra(CONVERSATION_ID_EXTRA).orEmpty(),
            intent.getStringExtra(PUPIL_ID_EXTRA).orEmpty(),
            VideoConferenceType.CONVERSATION
        )
        lifecycleScope.launch {
            val link = (getVideoConferenceLinkUseCase(params) as? Result.Success.Value)?.value
            if (link.isNullOrEmpty()) {
                binding.tvVideoRoom.setText(R.string.video_room_not_available)
                return@launch
            }
            binding.tvVideoRoom.text = getString(R.string.conversation_video_room, link)
            binding.btnJoinVideoRoom.isEnabled = true
            binding.btnJoinVideoRoom.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
        }
    }

    companion object {
        private const val CONVERSATION_ID_EXTRA = "CONVERSATION_ID_EXTRA"
        private const val PUPIL_ID_EXTRA = "PUPIL_ID_EXTRA"
        private const val IS_CLOSED_EXTRA = "IS_CLOSED_EXTRA"
        private const val HAS_VIDEO_CALLS_EXTRA = "HAS_VIDEO_CALLS_EXTRA"

        fun newIntent(
            context: Context,
            conversationId: String,
            pupilId: String?,
            isConversationClosed: Boolean,
            hasVideoCalls: Boolean
        ): Intent = Intent(context, DiscussionVideoCallActivity::class.java)
            .putExtra(CONVERSATION_ID_EXTRA, conversationId)
            .putExtra(PUPIL_ID_EXTRA, pupilId)
            .putExtra(IS_CLOSED_EXTRA, isConversationClosed)
            .putExtra(HAS_VIDEO_CALLS_EXTRA, hasVideoCalls)
    }
}
