// Stand-in for the belritra barcode SDK's cache of proxy objects (no proxy reads from it here).
package com.belritra.datacapture.tools.internal.sdk

class ProxyCache

val globalProxyCache: ProxyCache = ProxyCache()
