// Stand-in for the Salesforce Marketing Cloud SDK's entry point SFMCSdk: configure starts the
// configured modules (the push module here, the CDP module through CdpSdk.configure) and reports
// one status; requestSdk hands the SDK over once configured; track hands events to the modules.
package com.salesforce.marketingcloud.sfmcsdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.salesforce.marketingcloud.cdp.CdpSdk
import com.salesforce.marketingcloud.sfmcsdk.components.events.Event
import com.salesforce.marketingcloud.sfmcsdk.components.identity.Identity
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModule
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface

fun interface SFMCSdkReadyListener {
    fun ready(sdk: SFMCSdk)
}

fun interface PushModuleReadyListener {
    fun ready(module: PushModuleInterface)
}

class SFMCSdk private constructor(
    internal val config: SFMCSdkModuleConfig,
    val components: SFMCSdkComponents,
) {
    val identity = Identity(components.context)

    private val pushModule: PushModule? = config.pushModuleConfig?.let {
        PushModule(components.context, it, components)
    }

    /** Hands the push module to [listener]; nothing is called when no push module is configured. */
    fun mp(listener: PushModuleReadyListener) {
        pushModule?.let { listener.ready(it) } ?: Log.w(TAG, "The push module is not configured.")
    }

    companion object {
        private const val TAG = "~!SFMCSdk"
        private val LOCK = Any()
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
        private var instance: SFMCSdk? = null
        private val pending = mutableListOf<SFMCSdkReadyListener>()

        /**
         * Starts the modules named in [config]. The same config again only reports the status.
         * [listener] gets SUCCESS once every module started, else FAILURE naming the failed ones.
         */
        @JvmStatic
        @JvmOverloads
        fun configure(
            context: Context,
            config: SFMCSdkModuleConfig,
            listener: ((InitializationStatus) -> Unit)? = null,
        ) {
            val sdk: SFMCSdk
            synchronized(LOCK) {
                val existing = instance
                if (existing != null && existing.config == config) {
                    listener?.invoke(InitializationStatus(InitializationStatus.SUCCESS))
                    return
                }
                sdk = SFMCSdk(config, SFMCSdkComponents(context))
                instance = sdk
            }
            val cdpConfig = config.cdpModuleConfig
            if (cdpConfig == null) {
                listener?.invoke(InitializationStatus(InitializationStatus.SUCCESS))
            } else {
                CdpSdk.configure(cdpConfig, sdk.components) { status ->
                    listener?.invoke(
                        if (status.isSuccessful) InitializationStatus(InitializationStatus.SUCCESS)
                        else InitializationStatus(InitializationStatus.FAILURE, listOf("CDP"))
                    )
                }
            }
            val waiting = synchronized(LOCK) { pending.toList().also { pending.clear() } }
            waiting.forEach { deliver(sdk, it) }
        }

        /** [listener] runs on the main thread once the SDK is configured. */
        @JvmStatic
        fun requestSdk(listener: SFMCSdkReadyListener) {
            val sdk = synchronized(LOCK) {
                instance ?: run {
                    pending.add(listener)
                    return
                }
            }
            deliver(sdk, listener)
        }

        /** Hands the events to every module subscribed to the SDK's events; nulls are skipped. */
        @JvmStatic
        fun track(vararg events: Event?) {
            val sdk = synchronized(LOCK) { instance } ?: return
            sdk.components.eventManager.track(events.filterNotNull())
        }

        private fun deliver(sdk: SFMCSdk, listener: SFMCSdkReadyListener) {
            mainHandler.post {
                try {
                    listener.ready(sdk)
                } catch (e: Exception) {
                    Log.e(TAG, "Failure during requestSdk() delivery.", e)
                }
            }
        }
    }
}
