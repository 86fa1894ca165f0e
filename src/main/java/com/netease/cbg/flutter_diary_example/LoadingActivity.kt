/*
 * Shows a splash screen that starts a hotfix check and then opens MainActivity and finishes
 * itself. It leaves after whichever comes first: a hotfix callback, or the main-looper handler's
 * 100 ms poll finding that 3000 ms have passed since startTime. If the launcher brings an existing
 * task forward, onCreate goes straight to MainActivity. In debug builds it also logs the app
 * signature and push metadata.
 */
package com.netease.cbg.flutter_diary_example

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.heytap.msp.push.HeytapPushManager
import com.netease.cbg.flutter_diary_example.util.SignatureUtils
import com.netease.cbgbase.common.LogUtil
import sdk.core.app.hotfix.HotfixCallback
import sdk.core.app.hotfix.HotfixManager
import app.welvilio.bridge.AppConfig
import sdk.core.base.util.HotfixUtil
import java.util.Locale

class LoadingActivity : Activity() {
    /**
     * Message code for the polling message; scheduleRedirect and onDestroy remove by this code, so
     * at most one poll is pending.
     */
    private val delayMessageWhat = 1
    private var startTime: Long = 0

    private val handler:Handler = object : Handler(Looper.getMainLooper()){

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == delayMessageWhat) {
                // Compares against startTime set in onCreate; e.g. a poll at 2950 ms elapsed
                // reschedules, and the next one, at about 3050 ms, navigates.
                if (System.currentTimeMillis() - startTime > 3000) {
                    //页面超过3000ms，直接跳转到主页面
                    navigateToMain()
                } else {
                    //未超过3000ms，让页面等待，直到3000ms
                    scheduleRedirect()
                }
            }
        }
    }

    /**
     * 初始化服务端配置
     * */
    private fun initServerConfig(){
        // When HotfixUtil reports a pending release, no download is started and the splash exits
        // at once.
        if (HotfixUtil.needRelease(this)) {
            LogUtil.log("hot fix need release~")
            navigateToMain()
            return
        }
        // The callback is registered before start(), so success, error and finish each lead to
        // MainActivity.
        HotfixManager.setCallback(object : HotfixCallback {
            override fun onSuccess() {
                // 修复成功
                navigateToMain()
            }

            override fun onError(e: Throwable) {
                // 修复失败
                navigateToMain()
            }

            override fun onFinish() {
                // 修复结束
                navigateToMain()
            }
        })
        // Only the exact string "true" selects the production base URL; a missing key or any other
        // value selects the dev one.
        val release: String? = AppConfig.getConfigMap()["is_release"]
        val baseUrl: String = if("true" == release) {
            "https://prod.example/config"
        } else {
            "http://dev.example/"
        }
        Log.d("config_test","is_release-->${AppConfig.getConfigMap()["is_release"]}")
        HotfixManager.setBaseUrl(baseUrl)
        HotfixManager.start()
    }

    private fun logPushConfig(){
        try {
            // Signature digest is uppercased with the default locale before logging.
            LogUtil.logWithTag("ngpush_dev", "sign--> " + SignatureUtils.getAppSignature(this@LoadingActivity, packageName, "SHA256").uppercase(Locale.getDefault()))
            // Any exception here, including a null metaData bundle dereferenced below, is caught
            // and only printed.
            this.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)?.let {
                val miuiId = it.metaData.getString("ngpush_miui_appid")
                val miuiKey = it.metaData.getString("ngpush_miui_appkey")
                val huaweiKey = it.metaData.getString("com.huawei.hms.client.appid")
                val oppoAppId = it.metaData.getString("ngpush_oppo_appid")
                val oppoKey = it.metaData.getString("ngpush_oppo_appkey")
                val vivoKey = it.metaData.getString("com.vivo.push.api_key")
                val vivoAppId = it.metaData.getString("com.vivo.push.app_id")
                LogUtil.logWithTag("ngpush_dev", "ngpush_miui_appid--> $miuiId")
                LogUtil.logWithTag("ngpush_dev", "ngpush_miui_appkey--> $miuiKey")
                LogUtil.logWithTag("ngpush_dev", "com.huawei.hms.client.appid--> $huaweiKey")
                LogUtil.logWithTag("ngpush_dev", "ngpush_oppo_appid--> $oppoAppId")
                LogUtil.logWithTag("ngpush_dev", "ngpush_oppo_appkey--> $oppoKey")
                LogUtil.logWithTag("ngpush_dev", "ngpush_oppo_support_push--> ${HeytapPushManager.isSupportPush()}")
                LogUtil.logWithTag("ngpush_dev", "ngpush_vivo_appkey--> $vivoKey")
                LogUtil.logWithTag("ngpush_dev", "ngpush_vivo_appid--> $vivoAppId")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Re-entry from the launcher into a task that already has activities skips the splash wait
        // entirely.
        if(isLaunchFromLauncher()){
            navigateToMain()
            return
        }

        //延迟3000ms或初始化完成后，再跳转到主页面
        //1.初始化服务端配置
        initServerConfig()
        // Set after initServerConfig, so the 3000 ms window starts once the hotfix request has
        // been issued; if that call already finished the activity, the poll posted next is removed
        // in onDestroy.
        startTime = System.currentTimeMillis()
        //2.使用handler延迟跳转
        scheduleRedirect()
        //3.可选：记录推送集成配置日志
        if(MyApplication.isDebug()){
            logPushConfig()
        }
    }


    /**
     * Dropping the pending poll keeps handleMessage from starting MainActivity after this activity
     * is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        //销毁时清理所有消息
        handler.removeMessages(delayMessageWhat)
    }

    /**
     * 判断当前activity是否为launch方式启动
     */
    private fun isLaunchFromLauncher(): Boolean {
        // A launch that brings an existing task to the front counts as a launcher launch.
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            return true
        }
        if (!isTaskRoot) {
            val intent = intent
            val action = intent.action
            // True only when the intent has both ACTION_MAIN and CATEGORY_LAUNCHER while this
            // activity is not the task root.
            return !(!intent.hasCategory(Intent.CATEGORY_LAUNCHER) || action != Intent.ACTION_MAIN)
        }
        return false
    }

    /**
     * 跳转到主页面
     */
    private fun navigateToMain() {
        // finish() after startActivity removes the splash from the back stack.
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * 100ms后检查是否跳转到主页面
     */
    fun scheduleRedirect() {
        //移除指定 what 的消息，再延迟100ms发送下一条消息
        handler.removeMessages(delayMessageWhat)
        // Removing first means repeated calls replace the pending poll rather than stacking extra
        // ones.
        handler.sendEmptyMessageDelayed(delayMessageWhat, 100)
    }
}
