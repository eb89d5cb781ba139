/*
 * Serves the push channel for Flutter: getDeviceToken answers with the registration id that
 * PushAgent holds for App.app. The single instance is built lazily without locking
 * (LazyThreadSafetyMode.NONE), so two threads reading it first at once could each build one.
 * registerWith attaches it to one engine's messenger.
 */
package com.meldavex.app.umeng

import com.meldavex.app.App
import com.umeng.message.PushAgent

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Handles calls on the push channel.
 */
class PushPlugin : MethodChannel.MethodCallHandler {

    companion object {
        val instance: PushPlugin by lazy(mode = LazyThreadSafetyMode.NONE) {
            PushPlugin()
        }
    }

    fun registerWith(binaryMessenger: BinaryMessenger) {
        MethodChannel(binaryMessenger, "com.meldavex.app/push").setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            // null until HealthPushUtil.init has registered for push.
            "getDeviceToken" -> result.success(PushAgent.getInstance(App.app).registrationId)
        }
    }
}
