package com.belritra.datacapture.barcode.sequence.data

import com.belritra.datacapture.barcode.data.Barcode

/**
 * One captured shelf: its trays in order on the shelf, each with its sequenced barcodes in order on
 * the tray.
 */
class SequencedShelfModule internal constructor(val trays: List<List<Barcode>>)
