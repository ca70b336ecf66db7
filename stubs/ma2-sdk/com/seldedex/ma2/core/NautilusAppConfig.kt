// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: the settings given to
// NautilusApp.initialize.
package com.seldedex.ma2.core

class NautilusAppConfig private constructor(val environment: DevelopmentEnvironment) {

    class Builder {
        private var environment = DevelopmentEnvironment.PRODUCTION

        fun setEnvironment(environment: DevelopmentEnvironment): Builder {
            this.environment = environment
            return this
        }

        fun build() = NautilusAppConfig(environment)
    }
}

/** The SDK server environment the app talks to. */
enum class DevelopmentEnvironment {
    DEVELOPMENT,
    STAGING,
    PRODUCTION
}
