// Stand-in for the share SDK: the share targets are other apps, so each provider shares through
// the host, with an ACTION_SEND intent started from the activity, and reports result 0 once the
// intent has started.
package com.netease.ps.unisharer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.io.File

class ShareContent(var text: String?) {
    var type = TYPE_TEXT
    var title: String? = null
    var description: String? = null
    var webUrl: String? = null
    var thumbUrl: String? = null
    var imagePath: String? = null
    var thumbBitmap: Bitmap? = null
    var imageBitmap: Bitmap? = null

    companion object {
        const val TYPE_TEXT = 1
        const val TYPE_IMAGE = 2
        const val TYPE_WEB = 3
    }
}

abstract class ShareProvider(protected val activity: Activity, private vararg val types: Int) {
    private var currentTarget: ShareTarget? = null

    fun getCurrentTarget(): ShareTarget? = currentTarget

    fun accepts(content: ShareContent): Boolean = content.type in types

    internal fun share(target: ShareTarget, content: ShareContent) {
        currentTarget = target
        val intent = Intent(Intent.ACTION_SEND)
            .putExtra(Intent.EXTRA_SUBJECT, content.title)
            .putExtra(Intent.EXTRA_TEXT, listOfNotNull(content.text, content.webUrl).joinToString(" "))
        val image = content.imagePath
        if (content.type == ShareContent.TYPE_IMAGE && !image.isNullOrEmpty()) {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(image)))
        } else {
            intent.type = "text/plain"
        }
        activity.startActivity(intent)
        ShareResultDispatcher.getInstance().dispatch(this, 0)
    }
}

class FirstShareProvider(activity: Activity) : ShareProvider(activity, 1, 2, 3)
class SecondShareProvider(activity: Activity) : ShareProvider(activity, 2, 3)
class ThirdShareProvider(activity: Activity) : ShareProvider(activity, 1, 2)
class FourthShareProvider(activity: Activity) : ShareProvider(activity, 3)
class FifthShareProvider(activity: Activity) : ShareProvider(activity, 1, 3)
class SixthShareProvider(activity: Activity) : ShareProvider(activity, 2)
class SeventhShareProvider(activity: Activity) : ShareProvider(activity, 1, 2, 3)

object ShareChannels {
    val providerClasses: Map<String, Class<out ShareProvider>> = linkedMapOf(
        "first" to FirstShareProvider::class.java,
        "second" to SecondShareProvider::class.java,
        "third" to ThirdShareProvider::class.java,
        "fourth" to FourthShareProvider::class.java,
        "fifth" to FifthShareProvider::class.java,
        "sixth" to SixthShareProvider::class.java,
        "seventh" to SeventhShareProvider::class.java,
    )
    val channelNames: Map<Class<out ShareProvider>, String> = providerClasses.entries.associate { it.value to it.key }
    val contentTypes: Map<String, Int> = mapOf(
        "text" to ShareContent.TYPE_TEXT,
        "image" to ShareContent.TYPE_IMAGE,
        "web" to ShareContent.TYPE_WEB,
    )
}

class ShareTarget(val provider: ShareProvider) {
    private var content: ShareContent? = null

    fun setContent(content: ShareContent) {
        this.content = content
    }

    fun share() {
        provider.share(this, content ?: return)
    }
}

class ShareResolver(context: Context) {
    private var enabled = false
    private val providers = ArrayList<ShareProvider>()

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun addProvider(provider: ShareProvider) {
        providers.add(provider)
    }

    fun getShareTargets(content: ShareContent): List<ShareTarget> {
        if (!enabled) return emptyList()
        return providers.filter { it.accepts(content) }.map { ShareTarget(it) }
    }
}

class ShareResultDispatcher private constructor() {
    private val listeners = ArrayList<Listener>()
    private val handler = Handler(Looper.getMainLooper())

    fun registerListener(listener: Listener) {
        listeners.add(listener)
    }

    internal fun dispatch(provider: ShareProvider, code: Int) {
        handler.post { listeners.forEach { it.onResponse(provider, code) } }
    }

    interface Listener {
        fun onResponse(shareProvider: ShareProvider, i: Int)
    }

    companion object {
        private val instance = ShareResultDispatcher()

        @JvmStatic
        fun getInstance() = instance
    }
}
