// Stand-in for the Salesforce Marketing Cloud SDK's Module base class: a module known by name.
package com.salesforce.marketingcloud.sfmcsdk.modules

abstract class Module {
    abstract val name: String
}
