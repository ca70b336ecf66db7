// Stand-in for the Salesforce Marketing Cloud SDK's ModuleIdentity: which module and which
// application id an identity belongs to.
package com.salesforce.marketingcloud.sfmcsdk.components.identity

import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleIdentifier
import org.json.JSONObject

abstract class ModuleIdentity(
    val moduleIdentifier: ModuleIdentifier,
    val moduleApplicationId: String,
) {
    fun toJson(): JSONObject = JSONObject()
        .put("moduleIdentifier", moduleIdentifier.name)
        .put("moduleApplicationId", moduleApplicationId)
}
