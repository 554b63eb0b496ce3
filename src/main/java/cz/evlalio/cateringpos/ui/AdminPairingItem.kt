/*
 * Renders the pairing controls for one lazy-list item, choosing what to show from the scanning,
 * paired and pairStatus fields of AdminUiState. The composable holds no state of its own: every
 * button only forwards to a caller-supplied callback. The caller also passes in the scanner
 * content as a slot, so the state changes that follow each callback are left to the caller.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Pairing section: while scanning it shows the QR scanner with a cancel button,
 * otherwise the scan / re-pair button, plus pull-config and unpair actions
 * once this till is paired. Any pairing result message is shown below.
 */
@Composable
internal fun LazyItemScope.AdminPairingItem(
    state: AdminUiState,
    onCancelPairing: () -> Unit,
    pairingScanner: @Composable () -> Unit,
    onStartPairing: () -> Unit,
    onPullConfig: () -> Unit,
    onUnpair: () -> Unit,
) {
    // Scanning is checked before paired, so while a scan runs the pair, pull and unpair buttons
    // are hidden even on a paired till.
    if (state.scanning) {
        // The fixed 280dp height gives the scanner slot a bounded area, since a lazy list item is
        // otherwise measured with unbounded height.
        Box(Modifier.fillMaxWidth().height(280.dp), contentAlignment = Alignment.TopStart) { pairingScanner() }
        TenderButton("ZRUŠIT", Palette.NEUTRAL, Modifier.fillMaxWidth().padding(top = 6.dp), onClick = onCancelPairing)
    } else {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
            // Weights 1.4 : 1 : 1 give this button about 41% of the row when paired (1.4 / 3.4);
            // unpaired, it is the only weighted child and fills the row.
            TenderButton(
                if (state.paired) "PŘEPÁROVAT" else "NASKENOVAT QR",
                Palette.CASH,
                Modifier.weight(1.4f),
                onClick = onStartPairing,
            )
            if (state.paired) {
                TenderButton("STÁHNOUT", Palette.CARD, Modifier.weight(1.0f), onClick = onPullConfig)
                TenderButton("ODPOJIT", Palette.NEUTRAL, Modifier.weight(1.0f), onClick = onUnpair)
            }
        }
    }
    // The status line sits outside both branches, so it shows during scanning too; a null message
    // hides it.
    state.pairStatus?.let { msg ->
        Text(
            msg,
            Modifier.padding(top = 6.dp),
            color = Palette.MUTED,
            fontSize = 15.sp,
        )
    }
}
