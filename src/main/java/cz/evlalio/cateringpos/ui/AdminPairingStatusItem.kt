/*
 * Renders the pairing section of the admin list. It shows a bold heading, then guidance that
 * depends on whether the device is already paired with a server.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class AdminPairingStatusItem(
    private val state: AdminUiState,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Text(
            "Párování se serverem",
            color = Color.White,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(top = 12.dp),
        )
        // A paired device sees state.serverUrl and a note that only the printer is chosen here. An
        // unpaired one gets instructions to add the till on the website and scan the QR code.
        Text(
            if (state.paired) {
                "Spárováno s ${state.serverUrl}. Ceník, menu a platby nastav na webu — pokladna si je stáhne sama. Tiskárnu vyber tady."
            } else {
                "Otevři web stánku, dej „Přidat pokladnu“ a naskenuj QR kód. Adresa serveru i přístup přijdou v něm."
            },
            color = Palette.MUTED,
            fontSize = 13.sp,
        )
    }
}
