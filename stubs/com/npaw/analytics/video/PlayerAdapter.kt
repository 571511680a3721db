// Stand-in for the analytics plugin's video view (not served): keeps its rules, lists its events.
package com.npaw.analytics.video

class FlagsState {
    var isStarted = false
    var isJoined = false
    var isBuffering = false
    var isAdBreakStarted = false
}

class VideoAdapter(playerAdapter: PlayerAdapter<*>) {
    val flagsState = FlagsState()
    var isLive: Boolean? = null
    val events = mutableListOf<String>()

    init {
        playerAdapter.videoAdapter = this
    }
}

open class PlayerAdapter<PlayerT>(val player: PlayerT?) {
    var videoAdapter: VideoAdapter? = null
    val flagsState get() = videoAdapter?.flagsState

    /** Records the event if the view's flags, read before it changes them, allow it. */
    private fun fire(event: String, allowed: FlagsState.() -> Boolean) {
        videoAdapter?.run { if (flagsState.allowed()) events += event }
    }

    fun fireStart() = fire("start") { !isStarted.also { isStarted = true } }
    fun fireJoin() = fire("join") { isStarted && !isJoined.also { isJoined = true } }
    fun fireBufferBegin() = fire("bufferBegin") { isJoined && !isBuffering.also { isBuffering = true } }
    fun fireBufferEnd() = fire("bufferEnd") { isBuffering.also { isBuffering = false } }
    fun fireStop() = fire("stop") { isStarted.also { isStarted = false; isJoined = false; isBuffering = false } }
    fun fireFatalError(code: String?, message: String?) = fire("fatalError $code $message") { true }
}
