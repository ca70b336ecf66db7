/*
 * Runs the CDP module as a single process-wide instance that the companion object builds on a
 * background thread, replaces when the config changes and tears down on failure or tenant
 * deprovisioning. The constructor wires storage, consent, location, session and an authenticated
 * network layer into one EventManager, and `track` sends all events through it. Callers get the
 * instance through `requestSdk`: handlers are queued until the state is READY, then each is posted
 * to its own looper. `instance` is guarded by SDK_LOCK, the request queue by its own monitor, and
 * `moduleState` is volatile because it is read outside both locks.
 */
package com.salesforce.marketingcloud.cdp

import com.salesforce.marketingcloud.cdp.consent.Consent
import com.salesforce.marketingcloud.cdp.consent.ConsentManager
import com.salesforce.marketingcloud.cdp.events.Event
import com.salesforce.marketingcloud.cdp.events.EventManager
import com.salesforce.marketingcloud.cdp.http.CdpAuthenticator
import com.salesforce.marketingcloud.cdp.location.Coordinates
import com.salesforce.marketingcloud.cdp.location.LocationManager
import com.salesforce.marketingcloud.cdp.logging.CdpLogger
import com.salesforce.marketingcloud.cdp.session.SessionManager
import com.salesforce.marketingcloud.cdp.storage.CdpStorageManager
import com.salesforce.marketingcloud.cdp.storage.managers.QueueEventManager
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkComponents
import com.salesforce.marketingcloud.sfmcsdk.components.http.NetworkManager
import com.salesforce.marketingcloud.sfmcsdk.components.identity.ModuleIdentity
import com.salesforce.marketingcloud.sfmcsdk.components.logging.LogLevel
import com.salesforce.marketingcloud.sfmcsdk.components.logging.LogListener
import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleIdentifier
import com.salesforce.marketingcloud.sfmcsdk.modules.cdp.CdpModuleInterface
import org.json.JSONObject

class CdpSdk private constructor(
    internal val config: CdpConfig,
    val components: SFMCSdkComponents
) : CdpModuleInterface(), CdpAuthenticator.CdpAuthenticatorListener {

    private var cdpStorageManager: CdpStorageManager
    private val consentManager: ConsentManager
    private var locationManager: LocationManager
    private val sessionManager: SessionManager
    private val eventManager: EventManager

    override var consent: Consent
        get() = consentManager.consent
        set(value) {
            // PENDING is only an initial state, so setting it is ignored; for example, switching
            // from OPT_IN to PENDING leaves OPT_IN in place and logs a warning.
            if (value == Consent.PENDING) {
                CdpLogger.w(TAG) { "Consent $value cannot be set explicitly." }
                return
            }

            // Only a real change is written to the ConsentManager, so repeating the same value
            // does not touch stored preferences.
            if (value != consentManager.consent) {
                CdpLogger.d(TAG) { "Consent changed to $value." }
                consentManager.consent = value
            } else {
                CdpLogger.d(TAG) { "Consent is already $value." }
            }
        }

    override fun getModuleIdentity(): ModuleIdentity {
        return object : ModuleIdentity(config.moduleIdentifier, config.moduleApplicationId) {}
    }

    init {
        try {
            // Storage is built first because every later manager takes one of its preference
            // stores.
            cdpStorageManager = CdpStorageManager(components)

            consentManager = ConsentManager(
                cdpStorageManager.consentPreferences
            )

            locationManager =
                LocationManager(cdpStorageManager.locationPreferences, consentManager)

            // The CdpAuthenticator wraps a plain network manager and shares the consent manager;
            // the resulting authenticated manager is the one events are sent with.
            val authenticatedNetworkManager: NetworkManager = components.createNetworkManager(
                CdpAuthenticator(
                    config,
                    components.createNetworkManager(),
                    cdpStorageManager.authPreferences,
                    consentManager,
                    this
                )
            )

            sessionManager = SessionManager(
                config.sessionTimeoutInSeconds,
                components.behaviorManager,
                cdpStorageManager.sessionPreferences
            )

            eventManager = EventManager(
                QueueEventManager(cdpStorageManager.queueEventDao, components.executors),
                consentManager,
                sessionManager,
                locationManager,
                authenticatedNetworkManager,
                components.behaviorManager,
                components.eventManager,
                config
            )

            trackDeviceIdentity()
        } catch (ex: Exception) {
            CdpLogger.e(TAG) { "Unable to initialize the CDP SDK: $ex" }
            throw IllegalStateException()
        }
    }

    /**
     * Sessions and events stop before storage is closed.
     */
    private fun tearDown() {
        sessionManager.tearDown()
        eventManager.tearDown()
        cdpStorageManager.tearDown()
    }

    private fun trackDeviceIdentity() {
        // The advertising ID is fetched asynchronously, and the device identity event is queued
        // through `track` only once both the core SDK and the ID are available.
        SFMCSdk.requestSdk { sdk ->
            CdpLogger.d(TAG) { "Tracking device identity." }
            Event.getAdvertisingId(config.context) { advertisingId ->
                track(Event.deviceIdentity(sdk, advertisingId))
            }
        }
    }

    override fun track(event: Event) {
        eventManager.track(event)
    }

    override fun setLocation(coordinates: Coordinates, expiresIn: Long) {
        locationManager.saveLocationWithDuration(coordinates, expiresIn)
    }

    override fun getState(): JSONObject {
        return JSONObject().also { state ->
            state.put("name", ModuleIdentifier.CDP)
            state.put("config", config.state)
            state.put("moduleState", moduleState.name)
            state.put("consentManager", consentManager.state)
            state.put("sessionManager", sessionManager.state)
            state.put("eventManager", eventManager.state)
            state.put("locationManager", locationManager.state)
        }
    }

    /**
     * Storage is marked deprovisioned first so that staticTearDown reads the flag back and chooses
     * TENANT_DEPROVISIONED rather than NONE.
     */
    override fun onTenantDeprovisioned() {
        cdpStorageManager.deprovision()
        staticTearDown()
    }

    companion object {

        //region SDK Lifecycle

        private const val TAG = "~!CdpSdk"

        /**
         * Written only under SDK_LOCK in the init paths.
         */
        private var instance: CdpSdk? = null

        /**
         * Handlers waiting for READY; guarded by synchronizing on the list itself.
         */
        internal val SDK_INSTANCE_REQUESTS = mutableListOf<WhenReadyHandler>()

        private val SDK_LOCK = Object()

        @Volatile
        private var moduleState = ModuleState.NONE

        @JvmStatic
        fun logLevel(logLevel: LogLevel, logListener: LogListener?) {
            CdpLogger.logLevel = logLevel
            CdpLogger.listener = logListener
        }

        @JvmOverloads
        @JvmStatic
        fun configure(
            config: CdpConfig,
            components: SFMCSdkComponents,
            initializationListener: ((status: InitializationStatus) -> Unit)? = null
        ) {
            // Redaction is set before any logging below, so the app ID and endpoint never appear
            // in plain text.
            CdpLogger.redactedValues = listOf(config.appId, config.endpoint)
            synchronized(SDK_LOCK) {
                val existingInstance = instance
                // A new build starts when there is no instance, when the state is NONE or
                // TENANT_DEPROVISIONED, or when the config differs; for example, calling again
                // with an equal config while INITIALIZING goes to the else branch.
                if (existingInstance == null ||
                    moduleState != ModuleState.READY && moduleState != ModuleState.INITIALIZING ||
                    config != existingInstance.config
                ) {
                    moduleState = ModuleState.INITIALIZING
                    CdpLogger.d(TAG) { "Initializing the CDP SDK." }
                    // Initialize the SDK on a separate thread
                    Thread {
                        val previousName = Thread.currentThread().name
                        Thread.currentThread().name = "CdpSdk_Init"
                        try {
                            // The previous instance is torn down before its replacement is built,
                            // under the lock so that two init threads cannot overwrite each other's.
                            synchronized(SDK_LOCK) {
                                // An existing instance is torn down before its replacement is
                                // built.
                                if (instance != null) staticTearDown()

                                instance = CdpSdk(config, components)
                            }

                            // READY is set before the queue is drained, so a concurrent requestSdk
                            // from here on delivers directly rather than queueing.
                            moduleState = ModuleState.READY

                            synchronized(SDK_INSTANCE_REQUESTS) {
                                SDK_INSTANCE_REQUESTS.forEach { handler ->
                                    try {
                                        // deliverSdk only posts to the handler's looper, so
                                        // listener code runs later and not under this lock.
                                        instance?.let { handler.deliverSdk(it) }
                                    } catch (e: Exception) {
                                        CdpLogger.e(TAG, e) {
                                            "Failure during requestSdk() delivery for $handler."
                                        }
                                    }
                                }
                                SDK_INSTANCE_REQUESTS.clear()

                                // The status listener is called after all queued handlers have
                                // been posted.
                                notifyInitializationStatusListener(initializationListener, true)
                            }
                        } catch (e: IllegalStateException) {
                            // Teardown resets the state to NONE, or to TENANT_DEPROVISIONED, so a
                            // later configure call starts a fresh build.
                            staticTearDown()
                            SDK_INSTANCE_REQUESTS.clear()
                            notifyInitializationStatusListener(initializationListener, false)
                            CdpLogger.e(TAG, e) { "CDP SDK initialization failed." }
                        } finally {
                            Thread.currentThread().name = previousName
                            CdpLogger.d(TAG) { "CDP SDK initialization finished." }
                        }
                    }.start()
                    // Since we have started the initialization of the SDK off of this thread,
                    // we can notify the wait lock for any other thread.
                    SDK_LOCK.notifyAll()
                } else {
                    CdpLogger.d(TAG) { "CDP SDK is already configured with $config." }
                    // With the same config during INITIALIZING, this listener is not invoked here.
                    if (moduleState == ModuleState.READY) {
                        if (initializationListener != null) {
                            initializationListener.invoke(CdpSdkInitializationStatus(true))
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun requestSdk(listener: CdpReadyListener) {
            val handler = WhenReadyHandler(listener)

            synchronized(SDK_INSTANCE_REQUESTS) {
                // In NONE or INITIALIZING the handler is queued until the init thread drains it;
                // in TENANT_DEPROVISIONED it is dropped and the listener is never called.
                when (moduleState) {
                    ModuleState.TENANT_DEPROVISIONED -> {
                        CdpLogger.e(TAG) { "CDP SDK is not available because the tenant has been deprovisioned." }
                    }
                    ModuleState.READY -> {
                        try {
                            instance?.let { handler.deliverSdk(it) }
                        } catch (e: Exception) {
                            CdpLogger.e(TAG, e) { "Failure during requestSdk() delivery for $handler." }
                        }
                    }
                    else -> {
                        SDK_INSTANCE_REQUESTS.add(handler)
                    }
                }
            }
        }

        @JvmStatic
        fun unregisterWhenReadyListener(listener: CdpReadyListener?) {
            if (listener == null) return

            synchronized(SDK_INSTANCE_REQUESTS) {
                // Matches by listener equality and removes only handlers still queued, not ones
                // already posted.
                SDK_INSTANCE_REQUESTS.removeAll {
                    it.listener == listener
                }
            }
        }

        private fun notifyInitializationStatusListener(
            listener: ((status: InitializationStatus) -> Unit)?,
            isSuccessful: Boolean
        ) {
            listener?.let { statusListener ->
                try {
                    listener.invoke(CdpSdkInitializationStatus(isSuccessful))
                } catch (ex: Exception) {
                    CdpLogger.e(TAG, ex) { "Failure notifying initialization status listener $statusListener." }
                }
            }
        }

        internal fun staticTearDown() {
            var isTenantDeprovisioned = false
            instance?.let {
                // The deprovision flag is read before teardown reaches storage.
                isTenantDeprovisioned = it.cdpStorageManager.isTenantDeprovisioned()
                it.tearDown()
                // Pending handlers are discarded, not delivered, when an instance is torn down.
                SDK_INSTANCE_REQUESTS.clear()
            }

            instance = null

            moduleState = if (isTenantDeprovisioned) {
                ModuleState.TENANT_DEPROVISIONED
            } else {
                ModuleState.NONE
            }
        }

        // Marks the tenant as deprovisioned and drops the current instance
        internal fun onTenantDeprovisioned() {
            synchronized(SDK_LOCK) {
                moduleState = ModuleState.TENANT_DEPROVISIONED
                instance = null
            }
        }

        // endregion SDK Lifecycle

    }
}
