/*
 * Builds a lazy-list item with two single-line text fields side by side, bound to the label and
 * issuer states. Each keystroke is written straight into its MutableState, which VoucherCreateItem
 * reads when the button is pressed.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Item formuláře: štítek (interní) a emitent poukázky vedle sebe v jednom řádku.
 */
internal fun VoucherFieldsItem(
    labelState: MutableState<String>,
    issuerState: MutableState<String>
): @Composable LazyItemScope.() -> Unit = {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Equal weights split the row width in half, after the 8 dp gap.
        OutlinedTextField(
            value = labelState.value,
            onValueChange = { labelState.value = it },
            modifier = Modifier.weight(1.0f),
            label = { Text("Štítek (interní)") },
            singleLine = true
        )
        // The raw issuer text is stored as typed, and blank text becomes null only at creation.
        OutlinedTextField(
            value = issuerState.value,
            onValueChange = { issuerState.value = it },
            modifier = Modifier.weight(1.0f),
            label = { Text("Vystavila (emitent)") },
            singleLine = true
        )
    }
}
