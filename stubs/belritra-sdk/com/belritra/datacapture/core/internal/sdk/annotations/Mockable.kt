// Stand-in for the belritra barcode SDK's marker of classes that tests may mock.
package com.belritra.datacapture.core.internal.sdk.annotations

@Target(AnnotationTarget.CLASS)
annotation class Mockable
