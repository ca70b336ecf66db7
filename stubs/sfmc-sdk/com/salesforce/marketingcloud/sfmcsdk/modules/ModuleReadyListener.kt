// Stand-in for the Salesforce Marketing Cloud SDK's ModuleReadyListener: called with a module
// once it is ready.
package com.salesforce.marketingcloud.sfmcsdk.modules

interface ModuleReadyListener {
    fun ready(module: ModuleInterface)
}
