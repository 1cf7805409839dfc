/*
 * Checks that the signature screen keeps its save button disabled until something is drawn. Once a
 * stroke is drawn, saving writes the file that the message's signature path names and finishes the
 * screen with RESULT_OK. No backend is started. The pad gets its touch events from draw, a private
 * extension that turns a list of points into a single stroke.
 */
package com.renvirix.account

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.github.gcacace.signaturepad.views.SignaturePad
import com.renvirix.R
import com.renvirix.TestBackend.waitFor
import com.renvirix.presentation.screen.signaturepadactivity.SignaturePadActivity
import com.renvirix.utils.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SignaturePadTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun drawnSignatureIsSavedAsTheMessagesSignatureFile() {
        val messageId = "m-signature-1"
        val file = File(FileUtils.getSignatureMessagePath(app, messageId))
        // Removing any leftover file first means the final length check proves that this run wrote
        // it.
        file.delete()
        val pad = Robolectric.buildActivity(SignaturePadActivity::class.java,
            SignaturePadActivity.getIntent(app, messageId)).setup().get()
        val save = pad.findViewById<View>(R.id.btn_signature_save)
        assertFalse("nothing drawn yet", save.isEnabled)

        // Three points make one stroke: a down, one move and an up.
        pad.findViewById<SignaturePad>(R.id.signature_pad).draw(listOf(20f to 20f, 60f to 40f, 120f to 30f))
        assertTrue(save.isEnabled)
        save.performClick()
        // Finishing is polled for rather than assumed to happen right after the click.
        waitFor("the pad to close") { pad.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(pad).resultCode)
        assertTrue(file.length() > 0)
    }

    private fun SignaturePad.draw(points: List<Pair<Float, Float>>) {
        // All events share one down time, and each point's event time is 20 ms after the previous
        // one, so three points land at 0, 20 and 40 ms.
        val time = SystemClock.uptimeMillis()
        points.forEachIndexed { index, (x, y) ->
            val action = when (index) {
                0 -> MotionEvent.ACTION_DOWN
                points.lastIndex -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            // The final argument is the meta state; 0 means no modifier keys.
            dispatchTouchEvent(MotionEvent.obtain(time, time + index * 20L, action, x, y, 0))
        }
    }
}
