package com.example.ceylonelk

// Extracts the content type for each product list item.
class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Items sharing a content type can reuse each other's compositions.
        return contentType(items[index])
    }
}
