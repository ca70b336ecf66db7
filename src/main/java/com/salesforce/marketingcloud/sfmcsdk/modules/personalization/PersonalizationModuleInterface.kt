/*
 * Abstract base type for the personalization module's interface, adding no members.
 */
package com.salesforce.marketingcloud.sfmcsdk.modules.personalization

import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleInterface

abstract class PersonalizationModuleInterface : ModuleInterface
