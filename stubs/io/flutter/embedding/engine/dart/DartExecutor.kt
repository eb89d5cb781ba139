// Stand-in for the Flutter engine's Android embedding, which no registry here serves. It plays
// the Dart side: it keeps what Android sends and calls the handlers Android registers.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class DartExecutor : BinaryMessenger {
    val binaryMessenger: BinaryMessenger get() = this

    /** What Android sent on each channel, in order. */
    val received = mutableMapOf<String, MutableList<Any?>>()
    private val handlers = mutableMapOf<String, MethodChannel.MethodCallHandler>()

    override fun send(channel: String, message: Any?) {
        received.getOrPut(channel) { mutableListOf() }.add(message)
    }

    override fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler) {
        handlers[channel] = handler
    }

    /** Calls a method as the Dart side does; the Reply keeps what Android answers. */
    fun invokeMethod(channel: String, method: String, arguments: Any? = null): Reply {
        val reply = Reply()
        handlers.getValue(channel).onMethodCall(MethodCall(method, arguments), reply)
        return reply
    }

    class Reply : MethodChannel.Result {
        val results = mutableListOf<Any?>()

        override fun success(result: Any?) {
            results.add(result)
        }
    }
}
