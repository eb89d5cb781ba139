/*
 * Hosts the Flutter UI. It registers both plugin singletons on the engine and reports session
 * start and end to MobclickAgent in onResume and onPause. On each resume it reads a push payload
 * that MfrMessageActivity put in the intent and forwards its extra field to Flutter after a delay.
 * It turns permission dialog results for request codes 10 and 11 into replies through
 * HealthAppPlugin.requestResult.
 */
package com.meldavex.app

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.core.app.ActivityCompat

import com.umeng.analytics.MobclickAgent
import com.umeng.umeng_common_sdk.UmengCommonSdkPlugin
import com.meldavex.app.umeng.PushPlugin

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

import org.json.JSONException
import org.json.JSONObject

class MainActivity : FlutterActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        HealthAppPlugin.instance.registerWith(flutterEngine.dartExecutor.binaryMessenger, this)
        PushPlugin.instance.registerWith(flutterEngine.dartExecutor.binaryMessenger)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UmengCommonSdkPlugin.setContext(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)

        val body = intent.getStringExtra(EXTRA_KEY_PUSH_MESSAGE_BODY)
        if (body != null) {
            // Removed once read, so a later resume does not send it again.
            intent.removeExtra(EXTRA_KEY_PUSH_MESSAGE_BODY)
            try {
                // A body that is not valid JSON throws JSONException; it is caught below, and
                // nothing is sent.
                val extra: String = JSONObject(body).optString("extra")
                // Sent 2000 ms later on the main looper; this relies on basicMessageChannel having
                // been set in configureFlutterEngine.
                Handler(Looper.getMainLooper()).postDelayed({
                    HealthAppPlugin.basicMessageChannel.send(extra)
                }, 2000)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Replies true as soon as any permission is denied and its rationale is no longer
            // shown. Otherwise it replies false, including when all are granted or the result is
            // empty. Example: camera granted and storage denied with the rationale still shown
            // gives false.
            10 -> {
                if (grantResults.isNotEmpty()) {
                    for (i in grantResults.indices) {
                        //权限被拒绝且勾选了不再提示，通知flutter
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                permissions[i]!!
                            )
                        ) {
                            HealthAppPlugin.instance.requestResult(true)
                            return
                        }
                    }
                }
                HealthAppPlugin.instance.requestResult(false)
            }
            // Replies 0 when granted and 1 when denied with no rationale shown. A denial that
            // still shows a rationale, or an empty result, sends no reply.
            11 -> {
                if (grantResults.isNotEmpty()) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//权限申请通过
                        HealthAppPlugin.instance.requestResult(0)
                    } else if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            permissions[0]!!
                        )
                    ) {
                        HealthAppPlugin.instance.requestResult(1)
                    }
                }
            }
        }
    }


}
