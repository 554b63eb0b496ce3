/*
 * Renders one lazy-list item with two side-by-side numeric fields, for a voucher count and a face
 * value, plus a muted hint below them. Both strings live in MutableState objects owned by the
 * caller. Every edit is sanitized before it is written back, so those states only ever hold digit
 * strings, which may be empty.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class VouchersCountInputsItem(
    private val countState: MutableState<String>,
    private val faceValueState: MutableState<String>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Both fields take weight 1f, so the row splits its width equally between them.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // Non-digits are dropped rather than rejected: entering "12a345" filters to "12345"
            // and is then cut to "1234".
            OutlinedTextField(
                value = countState.value,
                // digits only, at most four of them
                onValueChange = { countState.value = it.filter { c -> c.isDigit() }.take(4) },
                modifier = Modifier.weight(1f),
                label = { Text("Počet") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
            )
            // Nine digits cap the value at 999,999,999, below Int's maximum of 2,147,483,647.
            OutlinedTextField(
                value = faceValueState.value,
                // digits only, at most nine of them, so the value always fits an Int
                onValueChange = { faceValueState.value = it.filter { c -> c.isDigit() }.take(9) },
                modifier = Modifier.weight(1f),
                label = { Text("Hodnota") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
            )
        }
        // The hint tells the user that an empty face value means one voucher buys one beer
        // whatever its price, so an empty faceValueState is an intended input.
        Text(
            "Hodnotu nech prázdnou pro „jeden lístek = jedno pivo“ bez ohledu na cenu.",
            color = Palette.MUTED,
            fontSize = 13.sp,
        )
    }
}
