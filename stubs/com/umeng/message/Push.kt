// Stand-in for Umeng push: its bytecode fails the JVM's verifier under Robolectric and its service
// runs on Umeng's servers, which can't be reached here. register gives this install a generated
// token; a message arrives by a call to the handler the app set.
package com.umeng.message

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.umeng.message.entity.UMessage

import java.util.UUID

interface IUmengRegisterCallback {
    fun onSuccess(deviceToken: String)
}

open class UmengMessageHandler {
    /**
     * Empty here; Umeng's base handler builds and shows the notification.
     */
    open fun dealWithNotificationMessage(context: Context, msg: UMessage) {}
}

class PushAgent private constructor(private val context: Context) {
    var messageHandler: UmengMessageHandler? = null
    var registrationId: String? = null
        private set

    fun register(callback: IUmengRegisterCallback) {
        // Answers at once and never fails, and a second register keeps the first token; Umeng's
        // register works asynchronously through its servers.
        val token = registrationId ?: UUID.randomUUID().toString()
        registrationId = token
        callback.onSuccess(token)
    }

    companion object {
        private var agent: PushAgent? = null

        /** One agent for each installed app, found by its application context. */
        @Synchronized
        fun getInstance(context: Context): PushAgent {
            val app = context.applicationContext
            return agent?.takeIf { it.context === app } ?: PushAgent(app).also { agent = it }
        }
    }
}

/** Opened by the phone maker's push channel: hands the intent it was opened with to onMessage. */
open class UmengNotifyClickActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onMessage(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        onMessage(intent)
    }

    open fun onMessage(from: Intent?) {}
}
