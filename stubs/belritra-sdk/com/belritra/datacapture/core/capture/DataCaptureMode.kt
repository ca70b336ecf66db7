// Stand-in for the belritra barcode SDK's capture-mode type (a mode a DataCaptureContext runs).
package com.belritra.datacapture.core.capture

interface DataCaptureMode
