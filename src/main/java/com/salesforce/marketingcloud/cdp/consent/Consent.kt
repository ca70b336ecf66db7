package com.salesforce.marketingcloud.cdp.consent

/**
 * Whether the user allows events to be collected. PENDING is the state before any decision.
 */
enum class Consent {
    PENDING,
    OPT_IN,
    OPT_OUT,
}
