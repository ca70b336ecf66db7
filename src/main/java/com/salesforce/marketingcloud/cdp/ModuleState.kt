/*
 * Lifecycle states of CdpSdk, deciding initialization and request delivery.
 */
package com.salesforce.marketingcloud.cdp

enum class ModuleState {
    NONE,
    INITIALIZING,
    READY,
    TENANT_DEPROVISIONED,
}
