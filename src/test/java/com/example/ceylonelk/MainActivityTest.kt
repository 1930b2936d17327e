/*
 * Runs MainActivity under Robolectric against a Python store script launched as a subprocess,
 * whose first output line is the base URL. The URL and key are set as system properties before the
 * activity is built. The tests then read and click the Compose semantics tree, settling between
 * steps so HTTP answers reach the main looper. storeFlow walks through listing, cart, search,
 * categories, window and tabs; refusedKey checks the failure path.
 */
package com.example.ceylonelk

import android.os.Looper
import android.webkit.WebView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.*
import androidx.compose.ui.text.AnnotatedString
import androidx.core.view.allViews
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own store process,
     * destroyed after it.
     */
    private val store = ProcessBuilder("python3", "stubs/store.py", "0", "ck_your_key", "cs_your_secret").start()
    private lateinit var activity: MainActivity

    @After
    fun stopStore() = store.destroy()

    private fun start(key: String): List<String> {
        // readLine blocks until the script prints its URL; the properties must be set before
        // buildActivity because MainActivity reads them in its field initializers.
        System.setProperty("store.url", store.inputStream.bufferedReader().readLine())
        System.setProperty("store.key", key)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return settle(40)
    }

    // Lets the store answer and the screen recompose.
    private fun settle(times: Int = 8): List<String> {
        // Sleeping gives the HTTP threads time to answer; idling the main looper then runs the
        // resumed coroutines and recomposition. The 40 rounds at start allow about two seconds.
        repeat(times) { Thread.sleep(50).also { shadowOf(Looper.getMainLooper()).idle() } }
        return nodes().flatMap { it.texts() }
    }

    private fun views() = activity.window.decorView.allViews

    /**
     * Merged nodes, so a button's label and its click action sit on the same node.
     */
    private fun nodes() = views().filterIsInstance<ViewRootForTest>().first().semanticsOwner.getAllSemanticsNodes(true)

    private fun SemanticsNode.texts() = config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text }

    /**
     * Clicks the first node showing the text, so among several cards it hits the first one.
     */
    private fun tap(text: String) = nodes().first { text in it.texts() }.config[SemanticsActions.OnClick].action!!().let { settle() }

    /**
     * matches needs the whole text to fit, so prices and other texts are left out; the order
     * follows the grid.
     */
    private fun List<String>.products() = filter { it.matches(Regex("\\w+ Tea|Cinnamon|Cloves")) }

    @Test
    fun storeFlow() {
        val texts = start("ck_your_key")
        assertTrue(texts.containsAll(listOf("Ceylonelk", "Cart: 0", "All", "Tea", "Spices", "Price: 0", "Out of stock")))
        assertTrue(nodes().any { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Logo") })
        assertEquals(listOf("Black Tea", "Green Tea", "Cinnamon", "Cloves"), texts.products())

        // The second card's button carries Disabled, matching its out-of-stock status.
        assertTrue(SemanticsProperties.Disabled in nodes().filter { "Add to cart" in it.texts() }[1].config)
        tap("Add to cart")
        assertEquals("Black Tea added to cart", ShadowToast.getTextOfLatestToast())
        // The second tap brings the first product's quantity to 2.
        assertTrue("Cart: 2" in tap("Add to cart"))

        // The first node with SetText is the search field; the mixed case checks that the filter
        // ignores case.
        nodes().first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString("tEA"))
        assertEquals(listOf("Black Tea", "Green Tea"), settle().products())
        assertEquals(listOf("Cinnamon", "Cloves"), tap("Spices").products()) // and the search is cleared

        assertEquals(listOf("Cinnamon", "Cloves"), tap("Cinnamon").products()) // no page, no window
        tap("Cloves")
        assertTrue(shadowOf(views().filterIsInstance<WebView>().first()).lastLoadedUrl.endsWith("/cloves/"))
        assertTrue("Cloves" in tap("Close"))
        assertTrue(tap("ABOUT").any { it.startsWith("We sell goods") })
        assertTrue(tap("CONTACT").any { it.startsWith("Questions") })
    }

    @Test
    fun refusedKey() {
        start("wrong")
        // The refused key's await error reaches the Toast text.
        assertEquals("The store failed: HTTP 401 Unauthorized", ShadowToast.getTextOfLatestToast())
        // No progress bar remains, because ask lowers the loading flag after a failure too.
        assertTrue(nodes().none { SemanticsProperties.ProgressBarRangeInfo in it.config })
    }
}
