package com.example.ceylonelk

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// The store front: the header with the cart's count, the Screen switch and the chosen page.
class MainActivity : ComponentActivity() {
    // Settings; the defaults are placeholders for the real store's address and keys.
    private val consumerKey = System.getProperty("store.key", "ck_your_key")
    private val consumerSecret = System.getProperty("store.secret", "cs_your_secret")
    private val api = Retrofit.Builder().baseUrl(System.getProperty("store.url", "https://your-store.example/"))
        .addConverterFactory(GsonConverterFactory.create()).build().create(WooCommerceApiService::class.java)

    private val screen = mutableStateOf(Screen.MARKETPLACE)
    private val cartItems = mutableStateMapOf<Product, Int>()
    private val categories = mutableStateListOf(StoreCategory(null, "All"))
    private val productsState = mutableStateListOf<Product>()
    private val selectedCategory = mutableStateOf(categories[0])
    private val searchQuery = mutableStateOf("")
    private val isLoading = mutableStateOf(false)
    private val isCheckoutWindowOpen = mutableStateOf(false)
    private val activeProductUrl = mutableStateOf("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api.getCategories(consumerKey, consumerSecret).enqueue(answer(mutableStateOf(true)) { answer ->
            categories.addAll(answer.map { StoreCategory(it.id.toString(), it.name) })
        })
        loadProducts(categories[0], productsState, selectedCategory, searchQuery, isLoading)
        setContent { StoreFront() }
    }

    fun loadProducts(
        category: StoreCategory,
        productsState: SnapshotStateList<Product>,
        selectedCategory: MutableState<StoreCategory>,
        searchQuery: MutableState<String>,
        isLoading: MutableState<Boolean>
    ) {
        selectedCategory.value = category
        searchQuery.value = ""
        isLoading.value = true
        api.getProducts(consumerKey, consumerSecret, categoryId = category.id).enqueue(answer(isLoading) { answer ->
            productsState.clear()
            productsState.addAll(answer.filter { it.status == "publish" })
        })
    }

    // Retrofit answers on its own thread; the UI thread shows the answer or says what went wrong.
    private fun <T> answer(isLoading: MutableState<Boolean>, onBody: (T) -> Unit) = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) = runOnUiThread {
            isLoading.value = false
            response.body()?.takeIf { response.isSuccessful }?.let(onBody) ?: toast("The store refused the request (${response.code()})")
        }

        override fun onFailure(call: Call<T>, t: Throwable) = runOnUiThread {
            isLoading.value = false
            toast("Cannot reach the store")
        }
    }

    private fun toast(text: String) = Toast.makeText(this, text, Toast.LENGTH_LONG).show()

    @Composable
    private fun StoreFront() = Column {
        Row {
            Image(painterResource(R.drawable.logo), "Logo")
            Text(stringResource(R.string.app_name))
            Text("Cart: ${cartItems.values.sum()}")
        }
        Row { Screen.entries.forEach { page -> Button({ screen.value = page }) { Text(page.name) } } }
        when (screen.value) {
            Screen.MARKETPLACE -> if (isCheckoutWindowOpen.value) CheckoutWindow() else Marketplace()
            Screen.ABOUT -> Text("We sell goods from Sri Lanka online.")
            Screen.CONTACT -> Text("Questions? Write to us through our web store's contact page.")
        }
    }

    @Composable
    private fun Marketplace() = Column {
        OutlinedTextField(searchQuery.value, { searchQuery.value = it }, label = { Text("Search") })
        val chip = CategoryItemContent(categories, this@MainActivity, productsState, selectedCategory, searchQuery, isLoading)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) { items(categories.size) { chip(this, it) } }
        if (isLoading.value) LinearProgressIndicator()
        val shown = productsState.filter { it.name.contains(searchQuery.value, ignoreCase = true) }
        val card = ProductGridItemContent(shown, this@MainActivity, isCheckoutWindowOpen, activeProductUrl, cartItems)
        LazyVerticalGrid(GridCells.Fixed(2)) {
            items(shown.size, ItemKeyFunction(DefaultItemKey, shown) as (Int) -> Any, ItemSpanFunction({ GridItemSpan(1) }, shown),
                ItemContentTypeFunction({ "product" }, shown)) { card(this, it) }
        }
    }

    @Composable
    private fun CheckoutWindow() = Column {
        Button({ isCheckoutWindowOpen.value = false }) { Text("Close") }
        AndroidView({ WebView(it).apply { webViewClient = WebViewClient() } }) { it.loadUrl(activeProductUrl.value) }
    }
}
