// Stand-in for the Salesforce Marketing Cloud SDK's executors: one thread for disk work and one
// for network work, so the modules' database writes and uploads run in order off the caller.
package com.salesforce.marketingcloud.sfmcsdk.components.utils

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class SdkExecutors(
    val diskIO: Executor = Executors.newSingleThreadExecutor { Thread(it, "sfmc_disk_io") },
    val network: Executor = Executors.newSingleThreadExecutor { Thread(it, "sfmc_network") },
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
