// Stand-in for the Salesforce Marketing Cloud SDK's SFMCSdkModuleConfig: which modules
// SFMCSdk.configure starts, each with its own configuration.
package com.salesforce.marketingcloud.sfmcsdk

import com.salesforce.marketingcloud.MarketingCloudConfig
import com.salesforce.marketingcloud.cdp.CdpConfig

data class SFMCSdkModuleConfig(
    val pushModuleConfig: MarketingCloudConfig?,
    val cdpModuleConfig: CdpConfig?,
) {
    class Builder {
        var pushModuleConfig: MarketingCloudConfig? = null
        var cdpModuleConfig: CdpConfig? = null
    }

    companion object {
        @JvmStatic
        fun build(block: Builder.() -> Unit): SFMCSdkModuleConfig =
            Builder().apply(block).let { SFMCSdkModuleConfig(it.pushModuleConfig, it.cdpModuleConfig) }
    }
}
