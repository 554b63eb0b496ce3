/*
 * Renders one admin row of three navigation buttons, which open tabs, vouchers and closeout
 * through the supplied callbacks.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class AdminTenderButtonsItem(
    private val onOpenTabs: () -> Unit,
    private val onOpenVouchers: () -> Unit,
    private val onOpenCloseout: () -> Unit,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Equal weights of 1 split the remaining width into thirds after the two 6 dp gaps.
        // Alignment.Top keeps buttons of differing heights aligned at their top edges.
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
            TenderButton("ÚČTY", Palette.TAB, Modifier.weight(1f), onClick = onOpenTabs)
            TenderButton("LÍSTKY", Palette.QR, Modifier.weight(1f), onClick = onOpenVouchers)
            TenderButton("UZÁVĚRKA", Palette.CARD, Modifier.weight(1f), onClick = onOpenCloseout)
        }
    }
}
