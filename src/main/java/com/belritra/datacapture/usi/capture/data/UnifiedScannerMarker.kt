package com.belritra.datacapture.usi.capture.data

/**
 * DSL marker for the unified scanner builders.
 */
@DslMarker
@Retention(AnnotationRetention.RUNTIME)
annotation class UnifiedScannerMarker
