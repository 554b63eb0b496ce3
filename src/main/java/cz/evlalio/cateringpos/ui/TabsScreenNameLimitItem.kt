/*
 * Builds a lazy-list item row with a name field and a limit field. Each field writes straight into
 * the caller's MutableState, so anything else reading that state sees each edit. The name field
 * takes twice the width of the limit field.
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

/**
 * Filtering runs on every change, so pasted text like "1a5 0" is stored as "150". This keeps the
 * limit parseable, except for input too long for an Int.
 */
private fun TabsScreenNameLimitItem(
    name: MutableState<String>,
    limit: MutableState<String>,
): @Composable LazyItemScope.() -> Unit = {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        // The name is stored exactly as typed, without trimming, so surrounding spaces reach
        // onCreate unchanged.
        OutlinedTextField(value = name.value, onValueChange = { name.value = it }, modifier = Modifier.weight(2f), label = { Text("Název") }, singleLine = true)
        // The limit field accepts digits only
        OutlinedTextField(value = limit.value, onValueChange = { limit.value = it.filter(Char::isDigit) }, modifier = Modifier.weight(1f), label = { Text("Limit") }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), singleLine = true)
    }
}
