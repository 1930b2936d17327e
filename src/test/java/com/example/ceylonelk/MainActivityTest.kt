package com.example.ceylonelk

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.text.AnnotatedString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class MainActivityTest {
    private val store = ProcessBuilder("python3", "stubs/store.py", "0", "ck_your_key", "cs_your_secret").start()
    private lateinit var root: View

    @After
    fun stopStore() = store.destroy()

    private fun start(key: String, until: () -> Boolean) {
        System.setProperty("store.url", "http://${store.inputStream.bufferedReader().readLine()}/")
        System.setProperty("store.key", key)
        root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        settle(until)
    }

    private fun settle(until: () -> Boolean = { true }) = repeat(99) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99))
        if (until()) return else Thread.sleep(50)
    }

    private fun views(view: View = root): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun nodes() = views().filterIsInstance<ViewRootForTest>()[0].semanticsOwner.getAllSemanticsNodes(true)

    private fun SemanticsNode.texts() = config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text }

    private fun texts() = nodes().flatMap { it.texts() }

    private fun products() = texts().filter { it.matches(Regex("\\w+ Tea|Cinnamon|Cloves")) }

    private fun tap(node: SemanticsNode) = node.config[SemanticsActions.OnClick].action!!().also { settle() }

    private fun tap(text: String) = tap(nodes().last { text in it.texts() })

    @Test
    fun storeFlow() {
        start("ck_your_key") { "Spices" in texts() && products().isNotEmpty() }
        assertTrue(texts().containsAll(listOf("Ceylonelk", "Cart: 0", "Price: 0", "Out of stock")))
        assertTrue(nodes().any { it.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() } == listOf("Logo") })
        assertEquals(listOf("All", "Tea", "Spices"), texts().filter { it.matches(Regex("All|Tea|Spices")) })
        assertEquals(listOf("Black Tea", "Green Tea", "Cinnamon", "Cloves"), products())

        val addToCart = nodes().filter { "Add to cart" in it.texts() }
        assertTrue(SemanticsProperties.Disabled in addToCart[1].config)
        repeat(2) { tap(addToCart[0]) }
        assertEquals("Black Tea added to cart", ShadowToast.getTextOfLatestToast())
        assertTrue("Cart: 2" in texts())

        nodes().first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString("tEA"))
        settle()
        assertEquals(listOf("Black Tea", "Green Tea"), products())
        tap("Spices")
        settle { "Cloves" in texts() } // the chip clears the search
        assertEquals(listOf("Cinnamon", "Cloves"), products())

        tap("Cloves")
        assertTrue(shadowOf(views().filterIsInstance<WebView>()[0]).lastLoadedUrl.endsWith("/cloves/"))
        tap("Close")
        assertTrue("Cloves" in texts())
        tap("ABOUT")
        assertTrue(texts().any { it.startsWith("We sell goods") })
        tap("CONTACT")
        assertTrue(texts().any { it.startsWith("Questions") })
    }

    @Test
    fun refusedKey() {
        start("wrong") { ShadowToast.shownToastCount() == 2 }
        assertEquals("The store refused the request (401)", ShadowToast.getTextOfLatestToast())
        assertTrue(nodes().none { SemanticsProperties.ProgressBarRangeInfo in it.config })
    }
}
