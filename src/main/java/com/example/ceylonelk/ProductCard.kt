package com.example.ceylonelk

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import coil.compose.AsyncImage

// The product tile: first image, name, price and stock; tapping it selects the product.
@Composable
fun ProductCard(product: Product, onSelectProduct: (Product) -> Unit, onAddToCart: () -> Unit) {
    val inStock = product.stock_status != "outofstock"
    Card(Modifier.clickable { onSelectProduct(product) }) {
        Column {
            AsyncImage(product.images?.firstOrNull()?.src, product.name)
            Text(product.name)
            Text("Price: ${product.price}")
            Text(if (inStock) "In stock" else "Out of stock")
            Button(onAddToCart, enabled = inStock) { Text("Add to cart") }
        }
    }
}
