// Stand-in for the Salesforce Marketing Cloud SDK's ModuleIdentifier: the modules SFMCSdk can run.
package com.salesforce.marketingcloud.sfmcsdk.modules

enum class ModuleIdentifier {
    PUSH,
    CDP,
    PERSONALIZATION,
}
