// Stand-in for the Salesforce Marketing Cloud SDK's InitializationStatus: the outcome
// SFMCSdk.configure reports, SUCCESS (1) when every configured module started.
package com.salesforce.marketingcloud.sfmcsdk

data class InitializationStatus(val status: Int, val failedModules: List<String> = emptyList()) {
    companion object {
        const val SUCCESS = 1
        const val FAILURE = -1
    }
}
