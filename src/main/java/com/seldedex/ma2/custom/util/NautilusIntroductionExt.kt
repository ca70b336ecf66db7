/*
 * Adds an extension on NautilusIntroduction that launches the introduction screen from an
 * activity, building its pages from drawable names listed under the config key
 * app_introduction_list.
 */
package com.seldedex.ma2.custom.util

import android.app.Activity

import com.seldedex.ma2.R
import com.seldedex.ma2.config.NautilusConfig
import com.seldedex.ma2.introduction.NautilusIntroduction
import com.seldedex.ma2.introduction.entity.NautilusIntroductionList
import com.seldedex.ma2.introduction.entity.NautilusIntroductionListItem
import com.seldedex.ma2.util.imaging.ImagingUtil

fun NautilusIntroduction.startIntroduction(activity: Activity) {
    activity.startActivity(
        createIntroductionIntent(
            activity.applicationContext,
            NautilusIntroductionList(
                NautilusConfig.getStringArrayValueForKey("app_introduction_list", emptyList()).stringArrayValue?.map {
                    // Names that ImagingUtil.getResourceId cannot resolve fall back to the
                    // platform's light screen background, so every name still produces a page.
                    ImagingUtil.getResourceId(R.drawable::class.java, it) ?: android.R.drawable.screen_background_light
                }?.map {
                    NautilusIntroductionListItem(imageResourceId = it)
                } ?: emptyList()
            )
        )
    )
}
