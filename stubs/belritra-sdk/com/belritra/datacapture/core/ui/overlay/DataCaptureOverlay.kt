// Stand-in for the belritra barcode SDK's overlay type (what a DataCaptureView draws over its preview).
package com.belritra.datacapture.core.ui.overlay

interface DataCaptureOverlay
