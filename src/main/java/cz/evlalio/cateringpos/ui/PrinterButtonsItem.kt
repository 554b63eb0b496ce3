/*
 * Builds a lazy-list item with one row of two printer buttons spaced 6 dp apart. The first button
 * asks the caller to search for printers. The second shows the current paper width and asks the
 * caller to toggle it. Weights of 1.5 and 1.0 split the free width 60% to 40%. Neither button
 * changes state here, so the label only changes once the caller supplies an updated AdminUiState.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cz.evlalio.cateringpos.printer.PaperWidth

internal fun printerButtonsItem(
    onFindPrinters: () -> Unit,
    state: AdminUiState,
    onTogglePaper: () -> Unit,
): @Composable LazyItemScope.() -> Unit =
    {
        Row(
            horizontalArrangement =
                Arrangement.spacedBy(
                    6.dp,
                ),
            verticalAlignment = Alignment.Top,
        ) {
            TenderButton(
                label = "NAJÍT TISKÁRNY",
                color = Palette.CARD,
                onClick = { onFindPrinters() },
                modifier = Modifier.weight(1.5f),
            )
            // "58 mm" appears only for PaperWidth.MM58, and any other value shows "80 mm".
            TenderButton(
                label =
                    if (state
                            .printer
                            .paperWidth ==
                        PaperWidth.MM58
                    ) {
                        "58 mm"
                    } else {
                        "80 mm"
                    },
                color = Palette.NEUTRAL,
                onClick = { onTogglePaper() },
                modifier = Modifier.weight(1.0f),
            )
        }
    }
