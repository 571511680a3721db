// Stand-in for the plugin's shared logging (not served).
package com.npaw.shared.extensions

object Log {
    class Module(private val tag: String) {
        fun debug(message: String) = println("D/$tag: $message")
        fun error(message: String) = println("E/$tag: $message")
    }
}
