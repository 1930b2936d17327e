package com.example.ceylonelk

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * WooCommerce Store API service interface for Retrofit.
 */
interface WooCommerceApiService {
    /**
     * Get all product categories.
     */
    @GET("wp-json/wc/v3/products/categories")
    fun getCategories(
        @Query("consumer_key") consumerKey: String,
        @Query("consumer_secret") consumerSecret: String,
        @Query("per_page") perPage: Int = 100
    ): Call<List<CategoryResponse>>

    /**
     * Get products, optionally filtered by category.
     */
    @GET("wp-json/wc/v3/products")
    fun getProducts(
        @Query("consumer_key") consumerKey: String,
        @Query("consumer_secret") consumerSecret: String,
        @Query("per_page") perPage: Int = 100,
        @Query("category") categoryId: String? = null
    ): Call<List<Product>>
}
