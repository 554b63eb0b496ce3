package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.evlalio.cateringpos.data.db.VoucherBatchEntity
import cz.evlalio.cateringpos.data.model.VoucherType
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** Správa sérií voucherů. */
@Composable
fun VouchersScreen(
    model: VouchersViewModel = hiltViewModel(),
    onDone: () -> Unit = {},
) {
    // Collection pauses while the lifecycle is below STARTED, so updates are not processed in the
    // background.
    val batches by model.batches.collectAsStateWithLifecycle()
    val state by model.state.collectAsStateWithLifecycle()

    VouchersScreenContent(
        batches = batches,
        state = state,
        onDone = onDone,
        onCreateBatch = model::createBatch,
        onDismissToast = model::dismissToast,
    )
}

/**
 * Stateless body that only takes data and callbacks, so it can run without a view model. The
 * default callbacks do nothing.
 */
@Composable
fun VouchersScreenContent(
    batches: List<VoucherBatchEntity>,
    state: VouchersUiState,
    onDone: () -> Unit = {},
    onCreateBatch: (VoucherType, String, Int, Int?, String?) -> Unit = { _, _, _, _, _ -> },
    onDismissToast: () -> Unit = {},
) {
    // Formulář nové série
    var voucherType by remember { mutableStateOf(VoucherType.ALCOHOL) }
    // Plain remember keeps the form through recompositions, but not through activity recreation
    // such as rotation. The price starts at 100 and the limit starts empty, which means no limit.
    var voucherName by remember { mutableStateOf("") }
    var amountText by remember { mutableStateOf("100") }
    var minutesText by remember { mutableStateOf("") }
    var userNote by remember { mutableStateOf("") }

    Column(modifier = Modifier.fillMaxSize().padding(12.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("L\u00cdSTKY", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Text(
                text = "HOTOVO",
                color = Palette.SUCCESS_TEXT,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.clickable { onDone() }.padding(8.dp),
            )
        }

        // Tapping the message asks the view model to clear it. The message stays until then.
        state.toast?.let { msg ->
            Text(
                text = msg.text,
                color = if (msg.isError) Palette.ERROR else Palette.SUCCESS_TEXT,
                fontSize = 15.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onDismissToast() }
                    .padding(bottom = 6.dp),
            )
        }

        // The form and the series list share one scrolling list, so the form scrolls away on long
        // lists.
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // --- Formulář nové série ---
            item {
                Column {
                    Text("TYP VOUCHERU", color = Palette.MUTED, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        TypeChip(
                            label = "Alkohol",
                            subtitle = "věkové ověření",
                            selected = voucherType == VoucherType.ALCOHOL,
                            modifier = Modifier.weight(1f),
                        ) { voucherType = VoucherType.ALCOHOL }
                        TypeChip(
                            label = "Hodinový",
                            subtitle = "sazba/hod",
                            selected = voucherType == VoucherType.HOURLY,
                            modifier = Modifier.weight(1f),
                        ) { voucherType = VoucherType.HOURLY }
                    }
                }
            }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text("KUPNÍ CENA (CZK)", color = Palette.MUTED, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        OutlinedTextField(
                            value = amountText,
                            onValueChange = { amountText = it },
                            singleLine = true,
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                    Column(modifier = Modifier.weight(1f)) {
                        Text("ČASOVÝ LIMIT (min)", color = Palette.MUTED, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        OutlinedTextField(
                            value = minutesText,
                            onValueChange = { minutesText = it },
                            singleLine = true,
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                }
            }
            item {
                Column {
                    Text("NÁZEV", color = Palette.MUTED, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    OutlinedTextField(
                        value = voucherName,
                        onValueChange = { voucherName = it },
                        placeholder = { Text("Název voucheru") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Text("POZNÁMKA (nepovinná)", color = Palette.MUTED, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    OutlinedTextField(
                        value = userNote,
                        onValueChange = { userNote = it },
                        placeholder = { Text("např. výroční akce") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
            // The purchase price falls back to 0 when the text is not a whole number, so a blank
            // or mistyped price still calls onCreateBatch and leaves any rejection to the
            // receiver. The time limit becomes null instead, which means no limit. Only the name
            // and note are cleared afterwards. Type, price and limit stay as they were, so several
            // similar series can be created in a row.
            item {
                Button(
                    onClick = {
                        onCreateBatch(
                            voucherType,
                            voucherName,
                            amountText.toIntOrNull() ?: 0,
                            minutesText.toIntOrNull(),
                            userNote,
                        )
                        voucherName = ""
                        userNote = ""
                    },
                ) { Text("VYTVOŘIT SÉRII") }
            }

            item {
                Text(
                    "SÉRIE",
                    color = Palette.MUTED,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(top = 8.dp),
                )
            }
            // Keys must be unique batch ids. LazyColumn throws on duplicate keys. Stable keys also
            // keep each row's state attached to its batch when the list reorders.
            items(batches, key = { it.id }) { batch ->
                val isAlcohol = batch.voucherType == VoucherType.ALCOHOL
                // Every type other than ALCOHOL is labelled as hourly, and its amount gets the
                // per-hour suffix.
                val typeLabel = if (isAlcohol) "ALK" else "HOD"
                // createdAt is epoch milliseconds, shown in the device's current time zone. The
                // same batch can therefore display a different time on a device set to another
                // zone.
                val date = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")
                    .withZone(ZoneId.systemDefault())
                    .format(Instant.ofEpochMilli(batch.createdAt))
                val amountSuffix = if (isAlcohol) "Kč" else "Kč/h"
                // The trailing if-expression is the last operand of the concatenation, so it needs
                // no parentheses. For example, 100 CZK, a 30-minute limit and the note "akce" give
                // "100 Kč · limit 30 min · akce". A null limit or a null/blank note drops that
                // part.
                val subtitle =
                    "${batch.unitAmount} $amountSuffix" +
                        (batch.limitMinutes?.let { " · limit ${it} min" } ?: "") +
                        if (batch.userNote.isNullOrBlank()) "" else " · ${batch.userNote}"
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .background(Palette.CARD)
                        .padding(12.dp),
                ) {
                    Text(
                        "$typeLabel · ${batch.voucherTypeName}",
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Text("$date · $subtitle", color = Palette.MUTED, fontSize = 13.sp)
                }
            }

            // The placeholder comes after the (empty) items block, so it takes the place of the
            // series list below the form and header.
            if (batches.isEmpty()) {
                item {
                    Text(
                        "Zatím žádné série. Vytvoř první výše.",
                        color = Palette.MUTED,
                        fontSize = 13.sp,
                        modifier = Modifier.padding(top = 8.dp),
                    )
                }
            }
        }
    }

}


/**
 * Selectable tile. Selection only changes colours and weight. The caller owns the selected state
 * and updates it in onClick.
 */
@Composable
private fun TypeChip(
    label: String,
    subtitle: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Box(
        modifier = modifier
            .height(56.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(if (selected) Palette.CARD else Palette.TILE)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(label, color = if (selected) Color.White else Palette.MUTED, fontSize = 14.sp, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal)
            Text(subtitle, color = Palette.MUTED, fontSize = 11.sp)
        }
    }
}
