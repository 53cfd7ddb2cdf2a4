/*
 * Robolectric tests drive showPreroll end to end. Each VAST string is written to a temp file, and
 * that file's URI is passed as vastUrl. The main looper is then idled so the UI-thread block runs.
 * One test advances the looper clock to the skip offset and presses the button. The other checks
 * the rejection for a document without a MediaFile.
 */
package com.lornedex.app

import android.app.Activity
import android.view.View
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.Promise
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.mockito.Mockito.verify
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class TapsellVastModuleTest {
    private val activity = Robolectric.setupActivity(Activity::class.java)
    private val promise = mock(Promise::class.java)

    private fun show(vast: String) {
        // onHostResume makes activity the context's current activity; without it showPreroll
        // rejects with E_NO_ACTIVITY.
        val context = BridgeReactContext(activity.application).apply { onHostResume(activity) }
        val module = TapsellVastPackage().createNativeModules(context)[0] as TapsellVastModule
        module.showPreroll(File.createTempFile("vast", ".xml").apply { writeText(vast) }.toURI().toString(), promise)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun skipShowsAfterOffsetAndResolvesSkipped() {
        show("<VAST><Linear skipoffset=\"00:00:05\"><MediaFile>ad.mp4</MediaFile></Linear></VAST>")
        val skip = activity.findViewById<View>(R.id.tapsell_preroll_skip)
        assertFalse(skip.isShown)
        // Advancing 5000 ms reaches the delay derived from "00:00:05", so the posted visibility
        // change runs.
        ShadowLooper.idleMainLooper(5000)
        assertTrue(skip.isShown)
        skip.performClick()
        verify(promise).resolve("skipped")
        // The button is no longer shown once close has removed the overlay from the content view.
        assertFalse(skip.isShown)
    }

    @Test
    fun vastWithoutMediaFileIsRejected() {
        show("<VAST/>")
        verify(promise).reject("E_NO_MEDIA", "VAST has no MediaFile")
    }
}
