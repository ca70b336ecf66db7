// Stand-in for the Salesforce Marketing Cloud SDK's executors: one thread for disk work, so the
// modules' database work (and the uploads that follow from it) runs in order off the caller.
package com.salesforce.marketingcloud.sfmcsdk.components.utils

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class SdkExecutors(
    val diskIO: Executor = Executors.newSingleThreadExecutor { Thread(it, "sfmc_disk_io") },
)

/**
 * Runs [block] on this executor, the worker thread named [name] while it runs.
 */
fun Executor.namedRunnable(name: String, block: () -> Unit) {
    execute {
        val thread = Thread.currentThread()
        val previous = thread.name
        thread.name = name
        try {
            block()
        } finally {
            thread.name = previous
        }
    }
}
