/*
 * Sets up Umeng in two stages. preInit passes the key and the channel from getChannelValue. init
 * starts the SDK, installs a message handler and registers for push. After init, each notification
 * message gets Umeng's default handling and is then forwarded to Flutter as JSON text. The device
 * token is read later from PushAgent.registrationId, not from the register callback.
 */
package com.meldavex.app.umeng

import android.app.ActivityManager
import android.content.Context
import android.os.Process

import com.meldavex.app.HealthAppPlugin
import com.meldavex.app.getChannelValue
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.entity.UMessage

/**
 * Umeng set-up: preInit is allowed before the user agrees, init only after.
 */
object HealthPushUtil {
    // Placeholders: the app's owner puts the real Umeng app key and message secret here.
    private const val APP_KEY = "UMENG_APP_KEY"
    private const val MESSAGE_SECRET = "UMENG_MESSAGE_SECRET"

    fun preInit(context: Context) {
        UMConfigure.preInit(context, APP_KEY, getChannelValue())
    }

    /**
     * Starts Umeng and registers for push. Each arriving message's JSON goes to Flutter on
     * pushBasicMessageChannel, so HealthAppPlugin.registerWith must have run by then.
     */
    fun init(context: Context) {
        UMConfigure.init(
            context, APP_KEY, getChannelValue(), UMConfigure.DEVICE_TYPE_PHONE, MESSAGE_SECRET
        )
        val pushAgent = PushAgent.getInstance(context)
        // Replaces PushAgent's handler. The override calls super first, so the default
        // notification handling still runs before the forward.
        pushAgent.messageHandler = object : UmengMessageHandler() {
            override fun dealWithNotificationMessage(context: Context, msg: UMessage) {
                super.dealWithNotificationMessage(context, msg)
                // Flutter receives a String, not a map: raw becomes its JSON text, e.g.
                // {"title":"checkup"}.
                HealthAppPlugin.pushBasicMessageChannel.send(msg.raw.toString())
            }
        }
        pushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String) {}
        })
    }

    /**
     * True in the app's main process, whose name is the package name.
     */
    fun isMainProcess(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val pid = Process.myPid()
        // runningAppProcesses may be null, and then ?. plus == true give false instead of
        // throwing. A process of this pid whose name differs from the package name also gives
        // false.
        return am.runningAppProcesses?.any {
            it.pid == pid && it.processName == context.packageName
        } == true
    }
}
