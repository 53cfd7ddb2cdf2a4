/*
 * Exposes a React Native method that loads a VAST XML document, takes its first MediaFile,
 * ClickThrough and Linear skipoffset, and plays the media in an overlay added to the current
 * activity's content view. Parsing and the early rejections happen on the calling thread. Building
 * and showing the views is posted to the UI thread. The promise is rejected before any view
 * exists, or resolved by close with "skipped" or "completed" as it removes the overlay.
 */
package com.lornedex.app

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import javax.xml.parsers.DocumentBuilderFactory

class TapsellVastModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName() = "TapsellVast"

    /** Plays the VAST ad at [vastUrl] over the screen; resolves "completed" or "skipped". */
    @ReactMethod
    fun showPreroll(vastUrl: String, promise: Promise) {
        val vast = try {
            // DocumentBuilder.parse(String) treats its argument as a URI and reads from it, so any
            // fetch or XML error ends here as E_VAST.
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(vastUrl)
        } catch (e: Exception) {
            return promise.reject("E_VAST", e.message)
        }
        // Matches by tag name anywhere in the tree, ignoring nesting, and keeps only the first
        // match.
        fun find(tag: String) = vast.getElementsByTagName(tag).item(0)
        val media = find("MediaFile")?.textContent?.trim() ?: return promise.reject("E_NO_MEDIA", "VAST has no MediaFile")
        val clickThrough = find("ClickThrough")?.textContent?.trim()
        // A skipoffset of "00:01:05.5" splits into h=00, m=01, s=05.5, giving (0*60+1)*60000 +
        // 5.5*1000 = 65500 ms. Without the attribute skipOffset stays null and this code never
        // reveals the skip button.
        val skipOffset = find("Linear")?.attributes?.getNamedItem("skipoffset")?.nodeValue?.split(":")
            ?.let { (h, m, s) -> (h.toInt() * 60 + m.toInt()) * 60000 + s.toDouble() * 1000 }
        val activity = reactContext.currentActivity ?: return promise.reject("E_NO_ACTIVITY", "No current activity")
        UiThreadUtil.runOnUiThread {
            val content = activity.findViewById<ViewGroup>(android.R.id.content)
            val ad = View.inflate(activity, R.layout.tapsell_preroll_video_player_container, null)
            val video = ad.findViewById<VideoView>(R.id.tapsell_preroll_container)
            val skip = ad.findViewById<View>(R.id.tapsell_preroll_skip)
            val learnMore = ad.findViewById<View>(R.id.tapsell_preroll_learn_more)
            // Both the skip click and video completion settle the promise here, after detaching
            // the overlay.
            fun close(result: String) {
                content.removeView(ad)
                promise.resolve(result)
            }
            content.addView(ad)
            // The fractional millisecond value is truncated to Long for the delay.
            if (skipOffset != null) skip.postDelayed({ skip.visibility = View.VISIBLE }, skipOffset.toLong())
            skip.setOnClickListener { close("skipped") }
            if (clickThrough == null) learnMore.visibility = View.GONE
            learnMore.setOnClickListener { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(clickThrough))) }
            video.setOnCompletionListener { close("completed") }
            video.setVideoURI(Uri.parse(media))
            video.start()
        }
    }
}
