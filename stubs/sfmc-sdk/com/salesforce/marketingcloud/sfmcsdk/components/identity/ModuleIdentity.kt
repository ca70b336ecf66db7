// Stand-in for the Salesforce Marketing Cloud SDK's ModuleIdentity: which module and which
// application id an identity belongs to.
package com.salesforce.marketingcloud.sfmcsdk.components.identity

import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleIdentifier

abstract class ModuleIdentity(
    val moduleIdentifier: ModuleIdentifier,
    val moduleApplicationId: String,
)
