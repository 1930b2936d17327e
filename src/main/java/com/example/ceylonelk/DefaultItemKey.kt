package com.example.ceylonelk

// Default item key function for LazyGrid items; yields no key.
object DefaultItemKey : (Any?) -> Any? {
    /**
     * Returning null lets the grid key items by position instead.
     */
    override fun invoke(item: Any?): Any? = null
}
