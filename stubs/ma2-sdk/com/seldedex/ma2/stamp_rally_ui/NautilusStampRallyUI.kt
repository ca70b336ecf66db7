// Stand-in for the MA2 ("Nautilus") SDK: the stamp rally module's screen router, which keeps the
// activity the app registers for each stamp rally screen and starts it for that screen.
package com.seldedex.ma2.stamp_rally_ui

import com.seldedex.ma2.stamp_ui.NautilusScreenRouter

enum class NautilusStampRallyScreenType { STAMP_RALLY_LIST, STAMP_RALLY_DETAIL, QR_CODE_READER, STAMP_RALLY_SPOT_LIST }

object NautilusStampRallyUI {
    val router = NautilusScreenRouter<NautilusStampRallyScreenType>()
}
