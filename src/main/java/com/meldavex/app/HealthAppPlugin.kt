/*
 * Bridges Flutter and native code. registerWith opens two message channels for push data and one
 * method channel, and onMethodCall dispatches that channel's calls. Permission calls store their
 * Result in mResult and ask the activity for permissions. MainActivity's
 * onRequestPermissionsResult later answers through requestResult. Only one pending Result is kept,
 * so a new permission call replaces the previous one. The singleton must be registered before
 * MainActivity or push code sends on its channels.
 */
package com.meldavex.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.core.app.ActivityCompat

import com.amap.api.location.AMapLocationClient
import com.meldavex.app.umeng.HealthPushUtil
import com.meldavex.app.util.SPUtils

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec

class HealthAppPlugin : MethodChannel.MethodCallHandler {
    /**
     * Result of the latest permission call; checkPermission answers it directly, and requestResult
     * answers it after the system dialog.
     */
    private var mResult: MethodChannel.Result? = null
    private var methodChannel: MethodChannel? = null
    private var mActivity: Activity? = null

    companion object {
        @JvmStatic
        lateinit var basicMessageChannel: BasicMessageChannel<Any>
        @JvmStatic
        lateinit var pushBasicMessageChannel: BasicMessageChannel<Any>

        /**
         * Created on first access, with no locking.
         */
        val instance: HealthAppPlugin by lazy(mode = LazyThreadSafetyMode.NONE) {
            HealthAppPlugin()
        }
    }

    fun registerWith(binaryMessenger: BinaryMessenger, activity: Activity) {
        mActivity = activity
        basicMessageChannel =
            BasicMessageChannel<Any>(
                binaryMessenger,
                "com.uPushToFlutter.redMessage",
                StandardMessageCodec()
            )
        //推送消息
        pushBasicMessageChannel =
            BasicMessageChannel<Any>(
                binaryMessenger,
                "com.uPushToFlutter.receivedMessage",
                StandardMessageCodec()
            )
        //通用
        methodChannel =
            MethodChannel(binaryMessenger, "com.meldavex.app/health_app")
        methodChannel!!.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getChannel" -> result.success(getChannelValue())
            "initUMeng" -> {
                // These are the same steps App runs at startup once KEY_USER_AGREEMENT is stored;
                // saving the flag below makes later launches run them automatically.
                HealthPushUtil.init(App.app)
                try {
                    AMapLocationClient.updatePrivacyAgree(App.app, true)
                    AMapLocationClient.updatePrivacyShow(App.app, true, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                SPUtils.put("KEY_USER_AGREEMENT", true)
                result.success(null)
            }
            "requestPermission" -> {
                // The reply comes later from MainActivity, through requestResult, under request
                // code 10.
                mResult = result
                requestPermission()
            }
            "requestSinglePermission" -> {
                mResult = result
                // Argument 0 requests storage write and any other value requests camera; a non-Int
                // argument throws ClassCastException. The reply comes under request code 11.
                requestSinglePermission(call.arguments as Int)
            }
            "checkPermission" -> {
                mResult = result
                checkPermission()
            }
            "jumpToSetting" -> {
                jumpToSetting()
                result.success(null)
            }
        }
    }

    private fun checkPermission() {
        mActivity?.let {
            // This is true only when the rationale applies to both camera and storage write.
            // Example: camera rationale true, storage false gives false, so the reply is true.
            // Only when both are true is the reply false.
            val rationaleForBoth = ActivityCompat.shouldShowRequestPermissionRationale(
                it,
                Manifest.permission.CAMERA
            )
                    && ActivityCompat.shouldShowRequestPermissionRationale(
                it,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            if (!rationaleForBoth) {
                mResult?.success(true)
            } else {
                mResult?.success(false)
            }
        }
    }

    private fun requestPermission() {
        mActivity?.let {
            // Request code 10 is matched in MainActivity, which replies with a Boolean for the
            // whole array.
            ActivityCompat.requestPermissions(
                it, arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), 10
            )
        }
    }

    /**
     * Passes the permission outcome to the pending Flutter call: a Boolean for code 10, or 0/1 for
     * code 11.
     */
    fun requestResult(result: Any) {
        mResult?.success(result)
    }

    private fun requestSinglePermission(type: Int) {
        mActivity?.let {
            ActivityCompat.requestPermissions(
                it,
                arrayOf(
                    if (type == 0)
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    else Manifest.permission.CAMERA
                ), 11
            )
        }
    }

    private fun jumpToSetting() {
        val intent = Intent()
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", App.app.packageName, null)
        App.app.startActivity(intent)
    }


}
