/*
 * Checks that PersonalizationModuleReadyListener, when called through its general
 * ModuleReadyListener type, passes a personalization module on to its typed ready, and rejects any
 * other module with a ClassCastException.
 */
package com.salesforce.marketingcloud.sfmcsdk.modules.personalization

import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleInterface
import org.junit.Assert.assertSame
import org.junit.Test

class PersonalizationModuleReadyListenerTest {

    private class Module : PersonalizationModuleInterface()

    private var received: PersonalizationModuleInterface? = null
    private val listener = object : PersonalizationModuleReadyListener {
        override fun ready(module: PersonalizationModuleInterface) {
            received = module
        }
    }

    @Test
    fun ready_handsOverThePersonalizationModule() {
        val module = Module()
        (listener as com.salesforce.marketingcloud.sfmcsdk.modules.ModuleReadyListener).ready(module)
        assertSame(module, received)
    }

    @Test(expected = ClassCastException::class)
    fun ready_otherModule_isRejected() {
        // An anonymous ModuleInterface is not a PersonalizationModuleInterface, so the cast behind
        // ready fails.
        listener.ready(object : ModuleInterface {})
    }

}
