package com.example.ceylonelk

/**
 * Image of a product; both fields may be null.
 */
data class ProductImage(
    val id: Int? = 0,
    val src: String? = ""
)
