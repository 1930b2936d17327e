package com.example.ceylonelk

/**
 * WooCommerce category object for mapping API response.
 */
data class CategoryResponse(
    val id: Int,
    val name: String,
    val count: Int,
    val parent: Int
)
