/*
 * Lets router callers list share channels and share content to one channel, with the share's
 * answer sent later when a result comes back. Creating the object registers it as a
 * ShareResultDispatcher listener. share_to_channel starts a share through a ShareResolver and
 * records the chosen target and the caller's callback in the shared fields. onResponse later
 * matches an incoming result against that recorded target, delivers it and clears both fields.
 * Channel names, provider classes and content type codes come from the ShareChannels lookup
 * tables.
 */
package app.welvilio.bridge

import android.app.Activity
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Base64
import app.welvilio.permission.PermissionUtil
import com.netease.cbgbase.common.LogUtil
import com.netease.ps.unisharer.FifthShareProvider
import com.netease.ps.unisharer.FirstShareProvider
import com.netease.ps.unisharer.FourthShareProvider
import com.netease.ps.unisharer.SecondShareProvider
import com.netease.ps.unisharer.SeventhShareProvider
import com.netease.ps.unisharer.ShareChannels
import com.netease.ps.unisharer.ShareContent
import com.netease.ps.unisharer.ShareProvider
import com.netease.ps.unisharer.ShareResolver
import com.netease.ps.unisharer.ShareResultDispatcher
import com.netease.ps.unisharer.ShareTarget
import com.netease.ps.unisharer.SixthShareProvider
import com.netease.ps.unisharer.ThirdShareProvider
import org.json.JSONArray
import org.json.JSONObject
import router.CommandRequest
import router.Router
import router.handler.ApiCommand
import router.handler.BaseRouteHandler

object ShareModule : ApiCommand("share"), ShareResultDispatcher.Listener {
    // Target and callback of the share in progress, cleared once its result arrives
    private var provider: ShareTarget? = null
    private var callback: Router.RouterCallback? = null

    /**
     * Answers only when the provider's current target is the one recorded by the last share. Code
     * 0 counts as success, and the raw code is sent back as error_code, so 0 gives (true,
     * {error_code: 0}). Results that do not match are ignored and leave the pending share in
     * place.
     */
    public override fun onResponse(shareProvider: ShareProvider, i: Int) {
        LogUtil.d("suntest", "onResp " + shareProvider + "---" + i)
        if (provider == shareProvider.getCurrentTarget()) {
            callback?.onResult(i == 0, JSONObject().put("error_code", i))
            provider = null
            callback = null
        }
    }

    fun setProvider(provider: ShareTarget?) {
        this.provider = provider
    }

    fun setCallback(callback: Router.RouterCallback?) {
        this.callback = callback
    }

    /**
     * Builds a fresh instance of each of the seven providers, bound to the given activity, on
     * every call; both handlers feed these into a resolver.
     */
    fun getShareProviders(activity: Activity): MutableList<ShareProvider> {
        val providers = ArrayList<ShareProvider>()
        providers.add(FirstShareProvider(activity))
        providers.add(SecondShareProvider(activity))
        providers.add(ThirdShareProvider(activity))
        providers.add(FourthShareProvider(activity))
        providers.add(FifthShareProvider(activity))
        providers.add(SixthShareProvider(activity))
        providers.add(SeventhShareProvider(activity))
        return providers
    }

    init {
        // Kotlin initializes an object on first access, so results reach onResponse only after
        // this object has first been used.
        ShareResultDispatcher.getInstance().registerListener(this)
        addHandler(object : BaseRouteHandler("get_channels") {
            override fun handle(req: CommandRequest, callback: Router.RouterCallback?) {
                val channel: JSONArray = JSONArray()
                val type = req.params.optString("content_type")
                // With no content type, every channel key in providerClasses is listed without
                // consulting a resolver.
                if (TextUtils.isEmpty(type)) {
                    for (ctype in ShareChannels.providerClasses.keys) {
                        channel.put(ctype)
                    }
                } else {
                    val content = ShareContent("")
                    // An unknown content type falls back to type code 0 here, whereas
                    // share_to_channel uses -1.
                    content.type = 0
                    val contentType = ShareChannels.contentTypes[type]
                    if (contentType != null) {
                        content.type = contentType
                    }
                    val resolver = ShareResolver(req.context.applicationContext)
                    resolver.setEnabled(true)
                    // The request context must be an Activity, since the providers are built from
                    // it.
                    for (pro in getShareProviders(req.context as Activity)) {
                        resolver.addProvider(pro)
                    }
                    val providerList = resolver.getShareTargets(content)
                    for (target in providerList) {
                        // Targets are mapped back to channel names by provider class; a target
                        // with no name entry is left out.
                        var item = ShareChannels.channelNames[target.provider.javaClass]
                        if (item != null) {
                            channel.put(item)
                        }
                    }
                }
                callback?.onResult(true, JSONObject().put("channels", channel))
            }
        })

        addHandler(object : BaseRouteHandler("share_to_channel") {
            override fun handle(req: CommandRequest, callback: Router.RouterCallback?) {
                val channel = req.params.optString("channel")
                val type = req.params.optString("content_type")
                val title = req.params.optString("title")
                val desc = req.params.optString("desc")
                val web_url = req.params.optString("web_url")
                val thumb = req.params.optString("thumb")
                val image = req.params.optString("image_data")
                val thumb_url = req.params.optString("thumb_url")
                val image_path = req.params.optString("image_path")
                // Sharing a file path needs the permission checked by PermissionUtil. Without it,
                // a request is raised with code 0 and the handler returns without answering the
                // callback.
                if(!image_path.isEmpty() && !PermissionUtil.hasPermission(req.context)){
                    PermissionUtil.requestPermission(req.context as Activity, 0x00)
                    return
                }
                val resolver = ShareResolver(req.context.applicationContext)
                resolver.setEnabled(true)
                val currentProvider = ShareChannels.providerClasses[channel]
                // Only the provider whose class matches the requested channel is added, so an
                // unknown channel leaves the resolver empty and ends in the channel not found
                // reply.
                for (candidate in getShareProviders(req.context as Activity)) {
                    if (candidate.javaClass == currentProvider) {
                        resolver.addProvider(candidate)
                    }
                }
                val content = ShareContent("")
                // An unknown content_type leaves the type at -1.
                content.type = -1
                val contentType = ShareChannels.contentTypes[type]
                if (contentType != null) {
                    content.type = contentType
                }

                content.title = title
                content.description = desc
                content.webUrl = web_url
                // The plain-text body reuses the description.
                content.text = content.description
                content.thumbUrl = thumb_url
                content.imagePath = image_path
                if (!TextUtils.isEmpty(thumb)) {
                    // Thumb and image arrive as Base64 text and are decoded to bitmaps; if
                    // BitmapFactory cannot decode the bytes, it returns null and that null is
                    // stored.
                    val thumbByte = Base64.decode(thumb, Base64.DEFAULT)
                    content.thumbBitmap = BitmapFactory.decodeByteArray(thumbByte, 0, thumbByte.size)
                }
                if (!TextUtils.isEmpty(image)) {
                    val imageByte = Base64.decode(image, Base64.DEFAULT)
                    val bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.size)
                    content.imageBitmap = bitmap
                }
                val providerList = resolver.getShareTargets(content)
                if (providerList.size > 0) {
                    // Only the first target is used. The callback and target are recorded so that
                    // onResponse can answer this call later instead of replying now.
                    val shareProvider = providerList[0]
                    shareProvider.setContent(content)
                    shareProvider.share()
                    setCallback(callback)
                    setProvider(shareProvider)
                } else if (callback != null) {
                    callback.onResult(false, JSONObject().put("errorMsg", "channel not found"))
                }
            }
        })
    }
}
