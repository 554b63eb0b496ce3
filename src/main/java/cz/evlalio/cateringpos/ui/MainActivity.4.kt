package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Obsah mřížky v prodejním režimu: přepínací blok (vždy první buňka, key "__switch__"),
 * pak buňky seznamu s klíčem podle buňky.
 */
private fun saleGridItems(
    list: List<GridCell>,
    state: SaleUiState,
    onSwitch: () -> Unit,
    extras: Map<Byte, UiExtra>,
    onSelect: (BodItem) -> Unit,
    gridScope: LazyGridScope,
) {
    // Sits before the list items and uses a fixed key, so the switch block always occupies the
    // first grid cell. The key must not collide with any cell's key.
    gridScope.item(key = "__switch__") {
        SaleSwitchBlock(state, onSwitch)
    }
    // Stable keys let the lazy grid keep item state and animate moves when the list changes.
    // Duplicate keys throw at runtime, so cell keys must be unique.
    gridScope.items(list, key = { it.key }) { cell ->
        SaleItemBlock(cell, extras, onSelect)
    }
}

@Composable
private fun OrderRecap(state: SaleUiState, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The order number is shown only while a sale is open; with no open sale the heading is
        // hidden too.
        state.openSale?.let {
            Text("OBJEDNÁVKA", color = Palette.MUTED, fontSize = 14.sp)
            Text(
                "#${it.orderNumber}",
                color = Color.White,
                fontSize = 64.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        // Shown independently of the open sale, so the notice can remain after the order header
        // disappears.
        state.receiptLink?.let {
            Text(
                "Doklad připraven, odkaz je v QR platbě",
                color = Palette.MUTED,
                fontSize = 13.sp,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
    }
}

/** Banner: co se zrovna skenuje. */
@Composable
private fun ScannerBanner(mode: ScanMode) {
    // The exhaustive when forces a new ScanMode value to get its own text and colour before this
    // compiles.
    val (text, color) = when (mode) {
        ScanMode.TAB_CARD -> "SKENUJI ZÁKAZNICKÝ ÚČET" to Palette.TAB
        ScanMode.VOUCHER -> "SKENUJI STRAVENKU" to Palette.VOUCHER
    }
    Box(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(color)
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }
}
