package com.example.ceylonelk

// Maps a list index to the key of the item at that index.
class ItemKeyFunction(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Keys must be unique across items, since lazy layouts reject duplicates.
        return key(items[index])
    }
}
