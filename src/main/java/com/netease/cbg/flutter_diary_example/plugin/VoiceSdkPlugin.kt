/*
 * Maps the "voicesdk" commands onto the shared VoiceTranslator instance. It covers SDK setup,
 * starting and stopping recognition, and creating, starting, pausing, resuming, seeking,
 * re-speeding, stopping and releasing playback. Recognition results and playback progress reach
 * Flutter asynchronously through VoiceEventListener and VoicePlayListener, not through the router
 * callback. Only setup_sdk and stop_record call the callback; every other handler leaves it
 * uncalled.
 */
package com.netease.cbg.flutter_diary_example.plugin

import android.app.Activity
import lib.core.base.CbgBase
import app.welvilio.bridge.AppConfig
import app.translate.VoiceTranslator
import app.translate.model.VoiceItem
import org.json.JSONArray
import org.json.JSONObject
import router.CommandRequest
import router.Router
import router.handler.ApiCommand
import router.handler.BaseRouteHandler

object VoiceSdkPlugin : ApiCommand("voicesdk", "welvilio") {
    init {
        addHandler(object : BaseRouteHandler("setup_sdk") {
            override fun handle(request: CommandRequest, callback: Router.RouterCallback?) {
                // The flag is true only when the config map holds exactly the string "false" for
                // is_release; a missing key gives false.
                VoiceTranslator.INSTANCE.init(CbgBase.getContext(), AppConfig.getConfigMap()["is_release"] == "false")
                callback?.onResult(true, null)
            }
        })
        addHandler(object : BaseRouteHandler("start_record") {
            override fun handle(request: CommandRequest, callback: Router.RouterCallback?) {
                val map = HashMap<String, String>()
                // Defaults to an empty string when absent and reaches the recognizer through the
                // extras map.
                val diarySn = request.params.optString("diary_sn")
                map["diary_sn"] = diarySn
                // request.context must be an Activity. Each recording gets a fresh
                // VoiceEventListener.
                VoiceTranslator.INSTANCE.startRecognition(request.context as Activity, VoiceEventListener(), map)
            }
        })
        addHandler(object : BaseRouteHandler("stop_record") {
            override fun handle(request: CommandRequest, callback: Router.RouterCallback?) {
                VoiceTranslator.INSTANCE.stopSession()
                callback?.onResult(true, null)
            }
        })
        addHandler(object : BaseRouteHandler("setup_player") {
            override fun handle(request: CommandRequest, callback: Router.RouterCallback?) {
                // Each call passes a new VoicePlayListener; the returned player is not kept here.
                VoiceTranslator.INSTANCE.getPlayer(VoicePlayListener())
            }
        })
        addHandler(object : BaseRouteHandler("start_play") {
            override fun handle(request: CommandRequest, callback: Router.RouterCallback?) {
                // voice_info is a JSON array held as a string, for example
                // [{"url":"a","bg":0,"ed":5000}]. Each element needs url, while bg and ed default
                // to 0; speed defaults to 1.0.
                val json = request.params.getString("voice_info")
                val speed = request.params.optDouble("speed", 1.0)
                val jsonArray = JSONArray(json)
                val playList = mutableListOf<VoiceItem>()
                for (i in 0 until jsonArray.length()) {
                    // An element that is not an object makes this cast throw ClassCastException.
                    val item = jsonArray[i] as JSONObject
                    val url = item.getString("url")
                    val begin = item.optLong("bg")
                    val end = item.optLong("ed")
                    playList.add(VoiceItem(url, begin, end))
                }
                VoiceTranslator.INSTANCE.playSegments(playList, speed.toFloat())
            }
        })
        addHandler(object : BaseRouteHandler("pause_play") {
            override fun handle(request: CommandRequest, callback: Router.RouterCallback?) {
                VoiceTranslator.INSTANCE.pause()
            }
        })
        addHandler(object : BaseRouteHandler("stop_play") {
            override fun handle(request: CommandRequest, callback: Router.RouterCallback?) {
                VoiceTranslator.INSTANCE.stop(true)
            }
        })
        addHandler(object : BaseRouteHandler("resume_play") {
            override fun handle(request: CommandRequest, callback: Router.RouterCallback?) {
                VoiceTranslator.INSTANCE.resume()
            }
        })
        addHandler(object : BaseRouteHandler("seek_play") {
            override fun handle(request: CommandRequest, callback: Router.RouterCallback?) {
                // position arrives in the units VoicePlayListener reports and is scaled back, so
                // 2.5 becomes 2500. A missing position gives NaN, which toLong turns into 0.
                val position = request.params.optDouble("position") * 1000
                VoiceTranslator.INSTANCE.seekTo(position.toLong())
            }
        })
        addHandler(object : BaseRouteHandler("speed_play") {
            override fun handle(request: CommandRequest, callback: Router.RouterCallback?) {
                // Unlike in start_play, speed is required here; play defaults to true.
                val speed = request.params.getDouble("speed").toFloat()
                val play = request.params.optBoolean("play", true)
                VoiceTranslator.INSTANCE.setPlaybackRate(speed, play)
            }
        })
        addHandler(object : BaseRouteHandler("release_play") {
            override fun handle(request: CommandRequest, callback: Router.RouterCallback?) {
                VoiceTranslator.INSTANCE.release()
            }
        })
    }
}
