// Stand-in for Flutter's platform view API: keeps the registered factories and lets the host's
// part create a view as Dart would.
package io.flutter.plugin.platform

import android.content.Context
import android.view.View
import io.flutter.plugin.common.MessageCodec

interface PlatformView {
    fun getView(): View?

    fun dispose()
}

abstract class PlatformViewFactory(val createArgsCodec: MessageCodec<Any?>) {
    abstract fun create(context: Context?, viewId: Int, args: Any?): PlatformView
}

class PlatformViewRegistry {
    private val factories = HashMap<String, PlatformViewFactory>()

    fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory): Boolean {
        return factories.put(viewTypeId, factory) == null
    }

    /** Dart's side: a new platform view of the given type. */
    fun create(viewTypeId: String, context: Context, viewId: Int, args: Any?): PlatformView? {
        return factories[viewTypeId]?.create(context, viewId, args)
    }
}

class PlatformViewsController {
    val registry = PlatformViewRegistry()
}
