// Stand-in for the Salesforce Marketing Cloud SDK's module Config: what every module's
// configuration tells SFMCSdk about the module.
package com.salesforce.marketingcloud.sfmcsdk.modules

interface Config {
    val moduleApplicationId: String
    val moduleIdentifier: ModuleIdentifier
    val version: Int
}
