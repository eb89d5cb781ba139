// Stand-in for Umeng's SDK set-up: its bytecode fails the JVM's verifier under Robolectric and it
// talks to Umeng's servers, which can't be reached here. It keeps the channel it was given.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    var channel: String? = null
        private set

    fun preInit(context: Context, appKey: String, channel: String) {
        this.channel = channel
    }

    /**
     * appKey and pushSecret go unused here; Umeng's init starts the SDK with them.
     */
    fun init(context: Context, appKey: String, channel: String, deviceType: Int, pushSecret: String) {
        this.channel = channel
    }
}
