// Stand-in for the belritra barcode SDK's proxy markers (a property backed by a native one; the native getter).
package com.belritra.datacapture.tools.internal.sdk

annotation class ProxyFunction(val property: String)

annotation class NativeImpl
