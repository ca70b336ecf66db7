// Stand-in for the Salesforce Marketing Cloud SDK's ModuleInterface: the type a ready module is
// handed over as.
package com.salesforce.marketingcloud.sfmcsdk.modules

interface ModuleInterface
