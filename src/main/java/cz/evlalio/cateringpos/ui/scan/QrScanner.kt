/*
 * A text field and a button that take a code typed by a keyboard-wedge reader or by hand. The code
 * is passed to onScanned when the Done key or the button is pressed. The typed text lives in
 * remembered state, and every submit clears it.
 */
package cz.evlalio.cateringpos.ui.scan

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import cz.evlalio.cateringpos.ui.Palette
import cz.evlalio.cateringpos.ui.TenderButton

/**
 * Čtečka kódů: kód přijde jako text, tak jak ho napíše čtečka v režimu klávesnice
 * (nebo obsluha), a tlačítkem či Enterem se předá dál.
 */
@Composable
fun QrScanner(onScanned: (String) -> Unit) {
    var code by remember { mutableStateOf("") }
    // Blank input is cleared without calling onScanned; for example, "  " just resets the field.
    // Other text is passed on exactly as typed, untrimmed.
    val submit = {
        if (code.isNotBlank()) onScanned(code)
        code = ""
    }
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        // The field takes its width from weight, filling whatever the button leaves in the row.
        OutlinedTextField(
            value = code,
            onValueChange = { code = it },
            label = { Text("Kód") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { submit() }),
            modifier = Modifier.weight(1f),
        )
        TenderButton("NAČÍST", Palette.CARD, onClick = submit)
    }
}
