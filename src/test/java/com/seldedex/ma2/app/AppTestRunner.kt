package com.seldedex.ma2.app

import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox

/**
 * Starts the app as Android does: the manifest's content providers (FirebaseInitProvider,
 * androidx.startup's InitializationProvider for WorkManager and the process lifecycle) are created
 * before the Application's onCreate. Robolectric leaves them out unless its test environment is
 * told to install them.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    /**
     * The libraries the app starts (WorkManager, Firebase, the CDP queue) keep working on their SQLite
     * databases from background threads after a test. Robolectric then deletes the test's data
     * directory under the open connections, and a later native SQLite call aborts the whole test JVM.
     * So the databases' work is let settle and every open database is closed before that.
     */
    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        val deadline = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < deadline && Thread.getAllStackTraces().any { (thread, stack) ->
                thread != Thread.currentThread() && stack.any { it.className.startsWith("android.database.sqlite.") }
            }) Thread.sleep(50)
        val database = Class.forName("android.database.sqlite.SQLiteDatabase", true, bootstrappedMethod.declaringClass.classLoader)
        val active = database.getDeclaredMethod("getActiveDatabases").apply { isAccessible = true }
        (active.invoke(null) as List<*>).forEach { runCatching { database.getMethod("close").invoke(it) } }
        super.afterTest(method, bootstrappedMethod)
    }
}
