// Stand-in for the belritra barcode SDK's camera frame (a device's data; no frames are captured here).
package com.belritra.datacapture.core.data

interface FrameData
