// Stand-in for the Salesforce Marketing Cloud SDK's CdpModuleInterface: what the CDP module
// (com.salesforce.marketingcloud.cdp.CdpSdk) offers once ready.
package com.salesforce.marketingcloud.sfmcsdk.modules.cdp

import com.salesforce.marketingcloud.cdp.consent.Consent
import com.salesforce.marketingcloud.cdp.events.Event
import com.salesforce.marketingcloud.cdp.location.Coordinates
import com.salesforce.marketingcloud.sfmcsdk.components.identity.ModuleIdentity
import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleInterface
import org.json.JSONObject

abstract class CdpModuleInterface : ModuleInterface {
    abstract var consent: Consent
    abstract fun getModuleIdentity(): ModuleIdentity
    abstract fun track(event: Event)
    abstract fun setLocation(coordinates: Coordinates, expiresIn: Long)
    abstract fun getState(): JSONObject
}
