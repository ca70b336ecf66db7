/*
 * Exposes a native component location through the ScanComponentLocationProxy interface, reading
 * the location type and rect from the native object on each access; the proxy cache defaults to
 * the global one.
 */
package com.belritra.datacapture.usi.capture.component

import com.belritra.datacapture.core.common.geometry.Rect
import com.belritra.datacapture.tools.internal.sdk.ProxyCache
import com.belritra.datacapture.tools.internal.sdk.globalProxyCache
import com.belritra.datacapture.usi.internal.module.capture.NativeScanComponentLocation
import com.belritra.datacapture.usi.internal.module.data.ScanLocationFieldLocationType

class ScanComponentLocationProxyAdapter(
    private val nativeLocation: NativeScanComponentLocation,
    internal val proxyCache: ProxyCache = globalProxyCache,
) :
    ScanComponentLocationProxy {

    /**
     * Uses !!, so reading this throws NullPointerException when the native location type is null.
     */
    override val locationType: ScanLocationFieldLocationType
        get() = nativeLocation.locationType!!
    override val rect: Rect?
        get() = nativeLocation.rect
}
