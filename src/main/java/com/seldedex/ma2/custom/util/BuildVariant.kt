/*
 * Tells whether the build flavor name contains "sandbox".
 */
package com.seldedex.ma2.custom.util

import com.seldedex.ma2.BuildConfig

object BuildVariant {

    /**
     * Sandboxを含むビルドバリアントか
     */
    val SANDBOX
        get() = BuildConfig.FLAVOR.contains("sandbox")

}
