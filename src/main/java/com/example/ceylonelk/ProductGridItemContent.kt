package com.example.ceylonelk

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap

// Draws each product tile in the grid.
class ProductGridItemContent(
    private val items: List<Product>,
    private val context: Context,
    private val isCheckoutWindowOpen: MutableState<Boolean>,
    private val activeProductUrl: MutableState<String>,
    private val cartItems: SnapshotStateMap<Product, Int>
) : @Composable LazyGridItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        val product = items[index]
        // Bridge item selection into the main screen state updates.
        val onSelectProduct = remember {
            // Kept without keys because it holds only shared state, not the product, so it stays
            // valid when the slot shows another item.
            ProductSelectAction(
                isCheckoutWindowOpen = isCheckoutWindowOpen,
                activeProductUrl = activeProductUrl
            )
        }
        // Bridge add-to-cart actions into the main screen state updates.
        val onAddToCart = remember(product, context) {
            // Keyed on product and context so a reused slot never adds the previous product to the
            // cart.
            AddToCartAction(
                cartItems = cartItems,
                product = product,
                context = context
            )
        }
        // Compose the individual product card.
        ProductCard(product, onSelectProduct, onAddToCart)
    }
}
