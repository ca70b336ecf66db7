package com.seldedex.fulton.setting

import android.app.Application
import android.content.Context
import org.koin.core.context.startKoin
import org.koin.dsl.module

/**
 * Sets up the fulton library: starts Koin with the application context, which
 * [com.seldedex.fulton.fultonutil.EncryptedSharedPreferencesUtil] injects.
 */
object FultonSetting {

    fun setup(application: Application) {
        startKoin {
            modules(module { single<Context> { application } })
        }
    }
}
