/*
 * Drives MainActivity's channels the way the Dart side would, under Robolectric. A call runs
 * straight through DartExecutor, so a handler's answers collect in Reply.results and what Android
 * sends to Flutter collects in received. An empty results list means no answer was given.
 * Permission prompts are answered by handing a result straight to the activity, and delayed work
 * runs only when idle moves the paused main looper on.
 */
package com.meldavex.app

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import android.provider.Settings

import com.meldavex.app.util.SPUtils
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage

import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.time.Duration

/** Each job as the Flutter side starts it, with Robolectric hosting the app from its manifest. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Null until PushAgent's register has run for the current App.app.
     */
    private val token get() = PushAgent.getInstance(App.app).registrationId

    /**
     * setup takes the activity through create, start and resume, so its FlutterEngine and channel
     * handlers exist when the helpers below use it.
     */
    private fun launch(intent: Intent? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    private val MainActivity.dart get() = flutterEngine!!.dartExecutor

    /**
     * The handler runs inside this call, so the Reply is already filled unless the answer waits on
     * something, such as a permission prompt.
     */
    private fun MainActivity.call(method: String, arguments: Any? = null) =
        dart.invokeMethod("com.meldavex.app/health_app", method, arguments)

    /**
     * Sets what shouldShowRequestPermissionRationale returns for this permission; one never set
     * reads as false.
     */
    private fun MainActivity.rationale(permission: String, show: Boolean) =
        shadowOf(packageManager).setShouldShowRequestPermissionRationale(permission, show)

    /** Answers the pending permission request the way the system does. */
    private fun MainActivity.answer(code: Int, permissions: Array<String>, vararg grants: Int) {
        // Fails at once if the activity asked with another request code or permission list than
        // expected.
        assertEquals(code, shadowOf(this).lastRequestedPermission.requestCode)
        assertArrayEquals(permissions, shadowOf(this).lastRequestedPermission.requestedPermissions)
        // Android routes an activity result whose who starts with @android:requestPermissions: to
        // onRequestPermissionsResult, reading these two extras. grants lines up index by index
        // with permissions.
        shadowOf(this).internalCallDispatchActivityResult(
            "@android:requestPermissions:", code, RESULT_OK, Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grants)
        )
    }

    /**
     * The main looper is paused under Robolectric, so posted delays only run when its clock is
     * moved on here.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun launchesAppAndMainActivityFromManifest() {
        launch()
        assertTrue(RuntimeEnvironment.getApplication() is App)
        assertEquals("official", UMConfigure.channel)
        // Waits so that a null token is not merely one still on its way.
        Thread.sleep(500)
        assertNull(token)

        // The next launch after the user agreed sets up push.
        SPUtils.put("KEY_USER_AGREEMENT", true)
        // Runs onCreate again on the same App object to act as the next launch, now that the
        // agreement is stored.
        App.app.onCreate()
        // Polls at most 100 × 20 ms = 2 s, sleeping only while the token is still null.
        repeat(100) { if (token == null) Thread.sleep(20) }
        assertNotNull(token)
    }

    @Test
    fun getChannelAnswersManifestChannel() {
        assertEquals(listOf("official"), launch().call("getChannel").results)
    }

    @Test
    fun initUMengStartsPushAndStoresAgreement() {
        assertEquals(listOf(null), launch().call("initUMeng").results)
        assertNotNull(token)
        assertEquals(true, SPUtils.get("KEY_USER_AGREEMENT", false))
    }

    @Test
    fun requestPermissionAnswersWhetherADenialIsFinal() {
        val activity = launch()
        val all = arrayOf(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        activity.rationale(CAMERA, true)
        // CAMERA is denied while its rationale still shows, so the user can be asked again and the
        // answer is false.
        val canAskAgain = activity.call("requestPermission")
        activity.answer(10, all, PERMISSION_DENIED, PERMISSION_GRANTED, PERMISSION_GRANTED)
        assertEquals(listOf(false), canAskAgain.results)

        val final = activity.call("requestPermission")
        // WRITE_EXTERNAL_STORAGE is denied with no rationale set, which counts as denied for good,
        // so the answer is true.
        activity.answer(10, all, PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED)
        assertEquals(listOf(true), final.results)
    }

    @Test
    fun requestSinglePermissionAnswersGrantedOrDeniedForGood() {
        val activity = launch()
        // Argument 0 asks for WRITE_EXTERNAL_STORAGE and 1 for CAMERA, each under request code 11.
        val storage = activity.call("requestSinglePermission", 0)
        activity.answer(11, arrayOf(WRITE_EXTERNAL_STORAGE), PERMISSION_GRANTED)
        assertEquals(listOf(0), storage.results)

        activity.rationale(CAMERA, true)
        val canAskAgain = activity.call("requestSinglePermission", 1)
        activity.answer(11, arrayOf(CAMERA), PERMISSION_DENIED)
        // Nothing is answered while the denied permission may still be asked again.
        assertEquals(listOf<Any>(), canAskAgain.results)

        activity.rationale(CAMERA, false)
        val final = activity.call("requestSinglePermission", 1)
        activity.answer(11, arrayOf(CAMERA), PERMISSION_DENIED)
        // With the rationale now off, the denial is final and 1 is answered.
        assertEquals(listOf(1), final.results)
    }

    @Test
    fun checkPermissionAnswersFalseOnlyWhenBothRationalesShow() {
        val activity = launch()
        activity.rationale(CAMERA, true)
        assertEquals(listOf(true), activity.call("checkPermission").results)
        activity.rationale(WRITE_EXTERNAL_STORAGE, true)
        assertEquals(listOf(false), activity.call("checkPermission").results)
    }

    @Test
    fun jumpToSettingOpensAppDetails() {
        assertEquals(listOf(null), launch().call("jumpToSetting").results)
        val intent = shadowOf(App.app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals("package:com.meldavex.app", intent.dataString)
    }

    @Test
    fun notificationClickSendsExtraTwoSecondsAfterResume() {
        val click = Intent(App.app, MfrMessageActivity::class.java)
            .putExtra("body", """{"extra":"visit"}""")
        val push = Robolectric.buildActivity(MfrMessageActivity::class.java, click).create().get()
        assertTrue(push.isFinishing)
        val started = shadowOf(push).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)

        val redMessage = "com.uPushToFlutter.redMessage"
        val screen = Robolectric.buildActivity(MainActivity::class.java, started).setup()
        val activity = screen.get()
        // 1900 ms after resume the extra has not been sent; 100 ms more, reaching 2000 ms, sends
        // it.
        idle(1900)
        assertNull(activity.dart.received[redMessage])
        idle(100)
        assertEquals(listOf("visit"), activity.dart.received[redMessage])
        // Sent once: resuming again sends nothing more.
        screen.pause().resume()
        idle(2000)
        assertEquals(listOf("visit"), activity.dart.received[redMessage])

        // A body that isn't JSON still lets launch finish, and 2000 ms on no extra has been sent.
        val malformed = launch(started.putExtra(EXTRA_KEY_PUSH_MESSAGE_BODY, "not json"))
        idle(2000)
        assertNull(malformed.dart.received[redMessage])
    }

    @Test
    fun pushMessageReachesFlutter() {
        val activity = launch()
        activity.call("initUMeng")
        val message = JSONObject().put("title", "checkup")
        // messageHandler is set only by initUMeng, so the test calls it directly as an arriving
        // message.
        PushAgent.getInstance(App.app).messageHandler!!
            .dealWithNotificationMessage(App.app, UMessage(message))
        val received = activity.dart.received["com.uPushToFlutter.receivedMessage"]
        // Flutter gets the message's JSON text, equal to message.toString().
        assertEquals(listOf(message.toString()), received)
    }

    @Test
    fun getDeviceTokenAnswersThePushToken() {
        val activity = launch()
        val push = "com.meldavex.app/push"
        // Null before initUMeng has registered for push, then the token register produced.
        assertEquals(listOf(null), activity.dart.invokeMethod(push, "getDeviceToken").results)
        activity.call("initUMeng")
        assertEquals(listOf(token), activity.dart.invokeMethod(push, "getDeviceToken").results)
    }
}
