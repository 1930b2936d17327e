/*
 * Turns a product tap into the URL and flag the store front reads to show its window; a product
 * without a permalink returns early, changing nothing.
 */
package com.example.ceylonelk

import androidx.compose.runtime.MutableState

// Opens the checkout window on the tapped product's page, if it has one.
class ProductSelectAction(
    private val isCheckoutWindowOpen: MutableState<Boolean>,
    private val activeProductUrl: MutableState<String>
) : (Product) -> Unit {
    override fun invoke(product: Product) {
        activeProductUrl.value = product.permalink ?: return
        isCheckoutWindowOpen.value = true
    }
}
