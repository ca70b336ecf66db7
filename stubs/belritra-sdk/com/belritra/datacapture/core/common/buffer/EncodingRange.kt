// Stand-in for the belritra barcode SDK's encoding range of a payload (the engine fills it; no member is read here).
package com.belritra.datacapture.core.common.buffer

class EncodingRange
