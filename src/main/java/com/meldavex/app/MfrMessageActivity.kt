/*
 * Handles notification taps through UmengNotifyClickActivity. It then starts MainActivity with the
 * message body in EXTRA_KEY_PUSH_MESSAGE_BODY and closes itself; MainActivity reads that body on
 * resume.
 */
package com.meldavex.app

import android.content.Intent
import android.os.Bundle

import com.umeng.message.UmengNotifyClickActivity

class MfrMessageActivity : UmengNotifyClickActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push)
    }

    override fun onMessage(from: Intent?) {
        super.onMessage(from)
        val intent = Intent(applicationContext, MainActivity::class.java)
        if (from != null) {
            // With a null intent, MainActivity starts without a payload.
            intent.putExtra(EXTRA_KEY_PUSH_MESSAGE_BODY, from.getStringExtra("body"))
        }
        startActivity(intent)
        finish()
    }
}
