// Stand-in for the Salesforce Marketing Cloud SDK's SFMCSdkComponents: the shared parts that
// SFMCSdk hands to each module (context, executors, event and behavior components, network).
package com.salesforce.marketingcloud.sfmcsdk

import android.content.Context
import com.salesforce.marketingcloud.sfmcsdk.components.behaviors.BehaviorManager
import com.salesforce.marketingcloud.sfmcsdk.components.events.EventManager
import com.salesforce.marketingcloud.sfmcsdk.components.http.Authenticator
import com.salesforce.marketingcloud.sfmcsdk.components.http.NetworkManager
import com.salesforce.marketingcloud.sfmcsdk.components.utils.SdkExecutors

class SFMCSdkComponents(
    context: Context,
    val executors: SdkExecutors = SdkExecutors(),
    val eventManager: EventManager = EventManager(),
    val behaviorManager: BehaviorManager = BehaviorManager(context),
) {
    val context: Context = context.applicationContext

    fun createNetworkManager(): NetworkManager = NetworkManager(null)

    fun createNetworkManager(authenticator: Authenticator): NetworkManager =
        NetworkManager(authenticator)
}
