/*
 * Shows a store front in Compose, backed by a Retrofit client. onCreate starts the category and
 * first product requests, then composes StoreFront, which switches between info texts, a WebView
 * checkout window and the Marketplace grid. All screen data lives in snapshot state fields, so
 * when ask writes answers back on the main thread, the screen recomposes. loadProducts and the
 * chip and card content objects receive these same state holders as arguments. The search text
 * filters the loaded list locally on each composition and is never sent to the store.
 */
package com.example.ceylonelk

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.*
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import retrofit2.*
import retrofit2.converter.gson.GsonConverterFactory

// The store front: header, Screen switch and the chosen page.
class MainActivity : ComponentActivity() {
    // The defaults are placeholders for the real store's address and keys.
    private val consumerKey = System.getProperty("store.key", "ck_your_key")
    private val consumerSecret = System.getProperty("store.secret", "cs_your_secret")
    /**
     * The base URL, key and secret are read once, when the activity is constructed, so the system
     * properties must be set before it is created.
     */
    private val api = Retrofit.Builder().baseUrl(System.getProperty("store.url", "https://your-store.example/"))
        .addConverterFactory(GsonConverterFactory.create()).build().create(WooCommerceApiService::class.java)

    private val screen = mutableStateOf(Screen.MARKETPLACE)
    /**
     * Quantity per product; the header shows the sum of its values.
     */
    private val cartItems = mutableStateMapOf<Product, Int>()
    /**
     * Starts with the "All" entry, whose id is null and which the first load uses; fetched
     * categories are appended after it.
     */
    private val categories = mutableStateListOf(StoreCategory(null, "All"))
    private val productsState = mutableStateListOf<Product>()
    private val selectedCategory = mutableStateOf(categories[0])
    private val searchQuery = mutableStateOf("")
    private val isLoading = mutableStateOf(false)
    private val isCheckoutWindowOpen = mutableStateOf(false)
    private val activeProductUrl = mutableStateOf("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both requests run at the same time. categories[0] is still "All" when loadProducts reads
        // it, because fetched categories are only appended later, when the answer arrives.
        ask(api.getCategories(consumerKey, consumerSecret), null) { answer ->
            categories.addAll(answer.map { StoreCategory(it.id.toString(), it.name) })
        }
        loadProducts(categories[0], productsState, selectedCategory, searchQuery, isLoading)
        setContent { StoreFront() }
    }

    /**
     * Takes the state holders as arguments instead of using the fields, so the caller decides
     * which ones it updates.
     */
    fun loadProducts(
        category: StoreCategory,
        productsState: SnapshotStateList<Product>,
        selectedCategory: MutableState<StoreCategory>,
        searchQuery: MutableState<String>,
        isLoading: MutableState<Boolean>
    ) {
        selectedCategory.value = category
        searchQuery.value = ""
        // Switching category clears the search and raises the loading flag, which ask lowers after
        // the answer or failure; the old list stays visible until then.
        isLoading.value = true
        // Only published products are kept, and clear before addAll replaces the list instead of
        // appending to it.
        ask(api.getProducts(consumerKey, consumerSecret, categoryId = category.id), isLoading) { answer ->
            productsState.clear()
            productsState.addAll(answer.filter { it.status == "publish" })
        }
    }

    // A refusal or a failure shows a Toast.
    private fun <T : Any> ask(call: Call<T>, isLoading: MutableState<Boolean>?, onAnswer: (T) -> Unit) = lifecycleScope.launch {
        // The coroutine runs on the lifecycle scope's main dispatcher, so onAnswer changes state
        // on the main thread. For a non-2xx response, await throws, giving messages such as "HTTP
        // 401 Unauthorized".
        try {
            onAnswer(call.await())
        } catch (e: Exception) {
            Toast.makeText(this@MainActivity, "The store failed: ${e.message}", Toast.LENGTH_LONG).show()
        }
        // Reached after both success and failure, so the progress bar never stays on.
        isLoading?.value = false
    }

    @Composable
    private fun StoreFront() = Column {
        Row {
            Image(painterResource(R.drawable.logo), "Logo")
            Text(stringResource(R.string.app_name), Modifier.weight(1f))
            // Sum of quantities: 2 of one product and 1 of another shows "Cart: 3".
            Text("Cart: ${cartItems.values.sum()}")
        }
        // One tab per Screen entry, labelled with the enum name.
        Row { Screen.entries.forEach { page -> TextButton({ screen.value = page }) { Text(page.name) } } }
        when {
            screen.value == Screen.ABOUT -> Text("We sell goods from Sri Lanka online.")
            screen.value == Screen.CONTACT -> Text("Questions? Write to us through our web store's contact page.")
            // Checked after ABOUT and CONTACT, so those tabs hide an open window without closing
            // it, and it reappears on any other screen.
            isCheckoutWindowOpen.value -> {
                Button({ isCheckoutWindowOpen.value = false }) { Text("Close") }
                // The factory builds the WebView once, with a WebViewClient so navigation stays
                // inside it; the update block reads activeProductUrl, so a new URL loads again.
                AndroidView({ WebView(it).apply { webViewClient = WebViewClient() } }) { it.loadUrl(activeProductUrl.value) }
            }
            else -> Marketplace()
        }
    }

    @Composable
    private fun Marketplace() {
        OutlinedTextField(searchQuery.value, { searchQuery.value = it }, label = { Text("Search") })
        val chip = CategoryItemContent(categories, this, productsState, selectedCategory, searchQuery, isLoading)
        // One chip per category, "All" included.
        LazyRow { items(categories.size) { chip(this, it) } }
        if (isLoading.value) LinearProgressIndicator()
        // Case-insensitive substring match: an empty query keeps every product, and "tEA" keeps
        // "Black Tea" and "Green Tea".
        val shown = productsState.filter { it.name.contains(searchQuery.value, ignoreCase = true) }
        // The card and the key, span and content type functions all get the same filtered list, so
        // a grid index means the same product in each.
        val card = ProductGridItemContent(shown, this, isCheckoutWindowOpen, activeProductUrl, cartItems)
        LazyVerticalGrid(GridCells.Fixed(2)) {
            items(shown.size, ItemKeyFunction(DefaultItemKey, shown) as (Int) -> Any, ItemSpanFunction({ GridItemSpan(1) }, shown),
                ItemContentTypeFunction({ "product" }, shown)) { card(this, it) }
        }
    }
}

// The product tile; tapping it selects the product.
@Composable
fun ProductCard(product: Product, onSelectProduct: (Product) -> Unit, onAddToCart: () -> Unit) {
    // Only the exact value "outofstock" counts as out of stock; any other value counts as in
    // stock.
    val inStock = product.stock_status != "outofstock"
    Column(Modifier.clickable { onSelectProduct(product) }) {
        AsyncImage(product.images?.firstOrNull()?.src, product.name)
        Text(product.name)
        Text("Price: ${product.price}")
        Text(if (inStock) "In stock" else "Out of stock")
        // Disabled when out of stock.
        Button(onAddToCart, enabled = inStock) { Text("Add to cart") }
    }
}
