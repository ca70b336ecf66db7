/*
 * Declares a Module that reports the name PERSONALIZATION through a getter and defines a constant
 * TAG.
 */
package com.salesforce.marketingcloud.sfmcsdk.modules.personalization

import com.salesforce.marketingcloud.sfmcsdk.modules.Module

class PersonalizationModule : Module() {

   override val name
      get() = "PERSONALIZATION"

   companion object {
      const val TAG = "~\$PersonalizationSdkModule"
   }
}
