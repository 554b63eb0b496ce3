package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ── Předání platby do SumUpu ──────────────────────────────────────────────
// Částka se zkopíruje do schránky a zobrazí velkým písmem. Obsluha pak
// výsledek potvrdí ručně tlačítkem ZAPLACENO / NEPROŠLO, případně SumUp
// otevře znovu.
@Composable
private fun CardHandoffPanel(
    amount: Int,
    onReopen: () -> Unit,
    onPaid: () -> Unit,
    onDeclined: () -> Unit
) {
    val clipboard = LocalClipboardManager.current
    // The shown text and the copied text are the same string, so they cannot differ; an amount of
    // 250 gives "250".
    val link = amount.toString()
    // Keyed on amount, so the clipboard is written once per amount rather than on every
    // recomposition; a new amount copies again.
    LaunchedEffect(amount) { clipboard.setText(AnnotatedString(link)) }

    Column(
        Modifier.fillMaxSize().padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center
    ) {
        Text("ZADEJ V SUMUPU", color = Palette.MUTED, fontSize = 15.sp)
        Text(
            link,
            color = Color.White, fontSize = 56.sp, fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace
        )
        Text(
            "Je i ve schránce. V SumUpu zvol Tap to Pay a nech zákazníka přiložit kartu.",
            color = Palette.MUTED, fontSize = 14.sp, textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 8.dp, bottom = 16.dp)
        )
        // The first button is the tallest at 72 dp; the other two get smaller heights and a top
        // gap.
        TenderButton(
            "ZAPLACENO", Palette.CASH,
            Modifier.fillMaxWidth().height(72.dp), onClick = onPaid
        )
        TenderButton(
            "NEPROŠLO", Palette.NEUTRAL,
            Modifier.fillMaxWidth().height(56.dp).padding(top = 8.dp), onClick = onDeclined
        )
        TenderButton(
            "OTEVŘÍT SUMUP ZNOVU", Palette.NEUTRAL,
            Modifier.fillMaxWidth().height(44.dp).padding(top = 8.dp), onClick = onReopen
        )
    }
}

// QR plátno: zakóduje náklad do QR kódu, volitelně ukáže nadpis
// a tlačítko pod kódem.
@Composable
private fun QrPanel(
    payload: String, caption: String, heading: String?, buttonText: String?, onButton: () -> Unit
) {
    Column(
        Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(caption, color = Palette.MUTED, fontSize = 15.sp)
        // When heading is null, no heading text is shown and the QR follows the caption directly.
        heading?.let {
            Text(
                it, color = Color.White, fontSize = 34.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // Keyed on payload, so the QR bitmap is encoded again only when the payload changes. The
        // 720 px bitmap is scaled into the 280 dp box below.
        val bmp = remember(payload) { QrBitmap.encode(payload, 720).asImageBitmap() }
        // A null content description leaves the image without an accessibility label.
        Image(
            bmp, null,
            Modifier.padding(vertical = 12.dp).size(280.dp)
        )
        // When buttonText is null, no button is drawn and onButton is never invoked.
        if (buttonText != null) {
            TenderButton(
                buttonText, Palette.CASH,
                Modifier.fillMaxWidth().height(64.dp), onClick = onButton
            )
        }
    }
}
