package com.example.ceylonelk

import com.google.gson.annotations.SerializedName

/**
 * Product returned by the products endpoint; its optional fields are nullable despite their
 * defaults, so callers must null-check them.
 */
data class Product(
    val id: Int,
    val name: String,
    // The JSON field "price" is read into rawPrice; use price instead of reading it directly
    @SerializedName("price")
    val rawPrice: String? = "0",
    val status: String? = "publish",
    val description: String? = "",
    val images: List<ProductImage>? = emptyList(),
    val permalink: String? = null,
    val stock_status: String? = "instock"
) {
    // Falls back to "0" when the raw price is null or empty
    val price: String
        get() = if (rawPrice.isNullOrEmpty()) "0" else rawPrice
}
