package com.example.ceylonelk

/**
 * StoreCategory represents a WooCommerce product category.
 * id: WooCommerce category ID (String)
 * name: Category name (String)
 */
data class StoreCategory(val id: String?, val name: String)
