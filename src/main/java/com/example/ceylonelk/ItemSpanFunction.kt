/*
 * Adapts a per-item span lambda to the grid's index-based form: invoke fetches items[index] and
 * calls span with the supplied span scope as receiver.
 */
package com.example.ceylonelk

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

// Bridges LazyGridItemSpan scope and item data into a GridItemSpan.
class ItemSpanFunction(
    private val span: LazyGridItemSpanScope.(Any?) -> GridItemSpan,
    private val items: List<Any?>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int
    ): GridItemSpan {
        return scope.span(items[index])
    }
}
