/*
 * Base configuration for the personalization module. Subclasses supply only the application id,
 * and the module identifier and version 1 are fixed here.
 */
package com.salesforce.marketingcloud.sfmcsdk.modules.personalization

import com.salesforce.marketingcloud.sfmcsdk.modules.Config
import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleIdentifier

abstract class PersonalizationModuleConfig(override val moduleApplicationId: String) : Config {
   override val moduleIdentifier = ModuleIdentifier.PERSONALIZATION
   override val version = 1
}
