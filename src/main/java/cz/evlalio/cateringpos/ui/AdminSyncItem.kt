/*
 * Renders the admin row with the test-print and send-now buttons, followed by up to two status
 * lines taken from the state.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class AdminSyncItem(
    private val state: AdminUiState,
    private val onTestPrint: () -> Unit,
    private val onSyncNow: () -> Unit,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
            // A weight of 1.4 against 1 gives the test-print button 1.4/2.4 of the row width left
            // after the 6 dp gap, about 58%.
            TenderButton("ZKUŠEBNÍ TISK", Palette.NEUTRAL, Modifier.weight(1.4f), onClick = onTestPrint)
            // The button is disabled and relabelled while state.syncing is true, so a second send
            // cannot start until the state reports the first finished.
            TenderButton(
                if (state.syncing) "ODESÍLÁM…" else "ODESLAT TEĎ",
                Palette.CARD,
                Modifier.weight(1f),
                enabled = !state.syncing,
                onClick = onSyncNow,
            )
        }
        // Each result line appears only when its string is non-null. An empty string still adds a
        // padded, blank line.
        state.printResult?.let {
            Text(it, color = Palette.MUTED, fontSize = 15.sp, modifier = Modifier.padding(top = 6.dp))
        }
        state.syncResult?.let {
            Text(it, color = Palette.MUTED, fontSize = 15.sp, modifier = Modifier.padding(top = 6.dp))
        }
    }
}
