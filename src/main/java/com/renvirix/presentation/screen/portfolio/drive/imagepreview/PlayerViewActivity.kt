/*
 * Plays the file whose path arrives in the intent extra set by newIntent, in a VideoView with a
 * MediaController. The position is kept in a field: onPause records it, onSaveInstanceState stores
 * it, onCreate reads it back, and the prepared listener seeks to it before starting. A missing
 * path, a path with no file behind it, or a VideoView error all end in onPlaybackError.
 */
package com.renvirix.presentation.screen.portfolio.drive.imagepreview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.MediaController
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.renvirix.R
import java.io.File

/**
 * Plays a local video file full screen with the platform media controls. The playback position
 * survives a configuration change; a file that cannot be played shows a message and closes.
 */
class PlayerViewActivity : AppCompatActivity() {

    private lateinit var videoView: VideoView
    /**
     * Milliseconds, as VideoView reports them; 0 starts at the beginning.
     */
    private var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_view)
        videoView = findViewById(R.id.video_view)
        // Restored before the video is set up, so the prepared listener below seeks to it.
        position = savedInstanceState?.getInt(STATE_POSITION) ?: 0

        val path = intent.getStringExtra(EXTRA_FILE_PATH)
        // Checked before any player setup, so no controller or listener is attached for a file
        // that is not there.
        if (path.isNullOrEmpty() || !File(path).exists()) {
            onPlaybackError()
            return
        }
        val controller = MediaController(this)
        controller.setAnchorView(videoView)
        videoView.setMediaController(controller)
        videoView.setVideoURI(Uri.fromFile(File(path)))
        // Seeks and starts only once the video is prepared.
        videoView.setOnPreparedListener {
            videoView.seekTo(position)
            videoView.start()
        }
        videoView.setOnErrorListener { _, _, _ ->
            onPlaybackError()
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own.
            true
        }
    }

    override fun onPause() {
        super.onPause()
        // Guards against touching videoView before onCreate has assigned it.
        if (::videoView.isInitialized) {
            // Recorded here because onSaveInstanceState only writes this field.
            position = videoView.currentPosition
            videoView.pause()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_POSITION, position)
    }

    private fun onPlaybackError() {
        Toast.makeText(this, R.string.drive_screen_video_cannot_play, Toast.LENGTH_LONG).show()
        finish()
    }

    companion object {
        private const val EXTRA_FILE_PATH = "EXTRA_FILE_PATH"
        private const val STATE_POSITION = "STATE_POSITION"

        /**
         * The only place the path is put into the intent under EXTRA_FILE_PATH.
         */
        fun newIntent(context: Context, filePath: String): Intent =
            Intent(context, PlayerViewActivity::class.java).putExtra(EXTRA_FILE_PATH, filePath)
    }
}
