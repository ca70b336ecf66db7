package com.belritra.datacapture.core.internal.sdk.common.async

import android.os.Handler
import android.os.Looper

/**
 * Runs tasks on the main thread: directly when already there, otherwise posted.
 */
class MainThreadHelper(private val handler: Handler) {

    fun runOnMainThread(task: () -> Unit) {
        if (Looper.myLooper() == handler.looper) task() else handler.post(task)
    }

    companion object {
        fun default(): MainThreadHelper = MainThreadHelper(Handler(Looper.getMainLooper()))
    }
}
