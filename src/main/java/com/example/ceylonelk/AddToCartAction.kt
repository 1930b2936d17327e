/*
 * Adds one to a product's quantity in the shared cart map, counting a missing entry as zero so the
 * first add stores 1, then confirms with a Toast.
 */
package com.example.ceylonelk

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.snapshots.SnapshotStateMap

// Puts one more of its product into the cart and says so in a Toast.
class AddToCartAction(
    private val cartItems: SnapshotStateMap<Product, Int>,
    private val product: Product,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        cartItems[product] = (cartItems[product] ?: 0) + 1
        Toast.makeText(context, "${product.name} added to cart", Toast.LENGTH_SHORT).show()
    }
}
