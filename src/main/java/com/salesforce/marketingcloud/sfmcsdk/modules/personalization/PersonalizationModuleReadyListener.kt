/*
 * Narrows the generic ready callback. The default implementation casts the module to
 * PersonalizationModuleInterface, so any other module type throws ClassCastException.
 */
package com.salesforce.marketingcloud.sfmcsdk.modules.personalization

import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleInterface
import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleReadyListener

interface PersonalizationModuleReadyListener : ModuleReadyListener {
   override fun ready(module: ModuleInterface) {
      ready(module as PersonalizationModuleInterface)
   }

   fun ready(module: PersonalizationModuleInterface)
}
