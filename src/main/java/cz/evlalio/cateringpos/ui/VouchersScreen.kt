/*
 * Renders the voucher-batch management screen. A route composable reads the batch list and UI
 * state from the view model and passes them, together with its create and dismiss actions, to a
 * stateless content composable. The content composable keeps the new-batch form fields in local
 * state and shows a status message that can be tapped away. It then lays out the form items, a
 * header, one row per batch and an empty-list hint in a single lazy list. TypeChip draws one
 * selectable option tile.
 */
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
    // Lifecycle-aware collection stops reading the flows while the screen is below the started
    // state, so updates are drawn only while it is visible.
    val batches by model.batches.collectAsStateWithLifecycle()
    val state by model.state.collectAsStateWithLifecycle()

    // Because the content takes plain lists and lambdas rather than the view model, it can be
    // driven without one, as its no-op defaults allow.
    VouchersScreenContent(
        batches = batches,
        state = state,
        onDone = onDone,
        onCreateBatch = model::createBatch,
        onDismissToast = model::dismissToast,
    )
}

@Composable
fun VouchersScreenContent(
    batches: List<VoucherBatchEntity>,
    state: VouchersUiState,
    onDone: () -> Unit = {},
    onCreateBatch: (VoucherType, String, Int, Int?, String?) -> Unit = { _, _, _, _, _ -> },
    onDismissToast: () -> Unit = {},
) {
    // Formulář nové série
    val typeState = remember { mutableStateOf(VoucherType.ALCOHOL) }
    // Form fields are held as text and remembered without saving. They survive recomposition but
    // reset when the composable leaves composition or the activity is recreated.
    val labelState = remember { mutableStateOf("") }
    // The count is kept as a string, pre-filled with 50, so the text field can hold whatever is
    // typed before it is read.
    val countState = remember { mutableStateOf("50") }
    val faceValueState = remember { mutableStateOf("") }
    val issuerState = remember { mutableStateOf("") }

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

        // The message shows only while lastToast is non-null. Tapping it calls onDismissToast, and
        // its colour follows the message's error flag.
        state.lastToast?.let { msg ->
            Text(
                text = msg.text,
                color = if (msg.error) Palette.ERROR else Palette.SUCCESS_TEXT,
                fontSize = 15.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onDismissToast() }
                    .padding(bottom = 6.dp),
            )
        }

        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The first two form builders are invoked directly with the item scope and index 0,
            // while the next two are passed as the item content itself.
            item { VouchersTypeChipsItem(state, typeState)(this, 0) }
            item { VouchersCountInputsItem(countState, faceValueState)(this, 0) }
            item(content = VoucherFieldsItem(labelState, issuerState))
            item(content = VoucherCreateItem(state, onCreateBatch, typeState, labelState, countState, faceValueState, issuerState))

            item {
                Text(
                    "SÉRIE",
                    color = Palette.MUTED,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(top = 8.dp),
                )
            }
            val batchRow = VoucherItemContent(batches)
            // Rows are keyed by each batch's id, so they keep their identity when the list
            // changes. Ids must be unique within the list, since duplicate keys make LazyColumn
            // throw.
            items(batches.size, key = { batches[it].id }) { index -> batchRow(this, index) }

            // The hint is added after the header only when there are no batches, so rows and hint
            // never appear together.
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


@Composable
internal fun TypeChip(
    label: String,
    subtitle: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The caller's modifier is applied first. Clip comes before background so the fill gets
    // rounded corners, and clickable comes last so its ripple is clipped to the same shape.
    Box(
        modifier = modifier
            .height(56.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(if (selected) Palette.CARD else Palette.TILE)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // Only the label reflects selection, turning white and bold. The subtitle stays muted
            // either way.
            Text(label, color = if (selected) Color.White else Palette.MUTED, fontSize = 14.sp, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal)
            Text(subtitle, color = Palette.MUTED, fontSize = 11.sp)
        }
    }
}
