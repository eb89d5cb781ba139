/*
 * Stores the application instance for global access. In the main process only, it starts a
 * background thread that runs HealthPushUtil.init and sets the location privacy flags, but only if
 * the stored KEY_USER_AGREEMENT flag is true. HealthAppPlugin's initUMeng call does the same steps
 * and stores that flag, so later launches repeat them here.
 */
package com.meldavex.app

import android.app.Application

import com.amap.api.location.AMapLocationClient
import com.meldavex.app.umeng.HealthPushUtil
import com.meldavex.app.util.SPUtils

import io.flutter.app.FlutterApplication

class App : FlutterApplication() {

    companion object {
        /**
         * Assigned first thing in onCreate and read by CommonTools and HealthAppPlugin; since it
         * is lateinit, reading it before onCreate throws.
         */
        lateinit var app: Application
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        HealthPushUtil.preInit(this)
        initUMengSDK()
    }

    private fun initUMengSDK() {
        if (HealthPushUtil.isMainProcess(this)) {
            Thread {
                val agreement: Boolean = SPUtils.get("KEY_USER_AGREEMENT", false) as Boolean
                if (agreement) {
                    HealthPushUtil.init(applicationContext)
                    try {
                        AMapLocationClient.updatePrivacyAgree(this, true)
                        AMapLocationClient.updatePrivacyShow(this, true, true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }.start()
        }
    }
}
