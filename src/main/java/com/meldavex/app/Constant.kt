/*
 * Intent extra key that carries a push payload from MfrMessageActivity to MainActivity.
 */
package com.meldavex.app

const val EXTRA_KEY_PUSH_MESSAGE_BODY = "EXTRA_KEY_PUSH_MESSAGE_BODY"
