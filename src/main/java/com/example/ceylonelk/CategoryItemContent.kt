/*
 * Renders one tappable category chip per list index as the item content of a lazy list. The chip's
 * colour depends on whether its name matches selectedCategory. A tap stores the tapped category in
 * selectedCategory, then passes it and the shared products, query and loading states to
 * activity.loadProducts.
 */
package com.example.ceylonelk

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Renders the category chip with highlight and click handling.
class CategoryItemContent(
    private val items: List<StoreCategory>,
    private val activity: MainActivity,
    private val productsState: SnapshotStateList<Product>,
    private val selectedCategory: MutableState<StoreCategory>,
    private val searchQuery: MutableState<String>,
    private val isLoading: MutableState<Boolean>
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException, so the list must match the item
        // count given to the lazy list.
        val category = items[index]
        // Categories are matched by name, not identity, so any category whose name equals the
        // selected one's is highlighted too.
        val isSelected = category.name == selectedCategory.value.name
        // Highlight the selected category chip.
        val categoryModifier = Modifier
            .background(
                if (isSelected) Color(0xFFD4AF37) else Color(0xFF1E40AF),
                RoundedCornerShape(20.dp)
            )
            .clickable {
                // Load category products on user taps.
                activity.runOnUiThread {
                    selectedCategory.value = category
                }
                activity.loadProducts(category, productsState, selectedCategory, searchQuery, isLoading)
            }
            .padding(horizontal = 16.dp, vertical = 8.dp)
        // Because padding comes after clickable in the modifier chain, the padded area is part of
        // the tap target and sits inside the coloured background.
        Box(
            modifier = categoryModifier,
            contentAlignment = Alignment.TopStart
        ) {
            // Render the category label inside the chip.
            Text(
                text = category.name,
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
