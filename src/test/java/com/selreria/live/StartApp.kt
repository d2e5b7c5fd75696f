package com.selreria.live

import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import standin.backend.Backend
import java.io.File

/**
 * The start command (see README), not a test: surefire runs it only when asked by name. Starts the
 * stand-in backend, runs the app from its launcher to the main screen and, given -Droute (and
 * -Dextras=name=value,...), opens that screen as AppRouter does. Each screen reached is printed
 * with its visible texts and saved as a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val backend = Backend.start(18080, "local-sign-key")
        try {
            val phone = Phone().launch()
            phone.runUntil(60_000) { phone.current?.javaClass?.simpleName == "MainActivity" }
            show(phone)
            val route = System.getProperty("route") ?: return
            val postcard = ARouter.getInstance().build(route)
            System.getProperty("extras")?.split(',')?.filter { '=' in it }?.forEach {
                postcard.withString(it.substringBefore('='), it.substringAfter('='))
            }
            val before = phone.current
            postcard.navigation()
            phone.runUntil(20_000) { phone.current !== before }
            show(phone)
        } finally {
            backend.shutdown()
        }
    }

    private fun show(phone: Phone) {
        phone.runUntil(2_000) { false }
        val name = phone.current?.javaClass?.simpleName ?: "none"
        println("== screen: $name")
        phone.texts().forEach { println("   $it") }
        println("   png: " + phone.screenshot(File("target/screens/$name.png")).absolutePath)
    }
}
