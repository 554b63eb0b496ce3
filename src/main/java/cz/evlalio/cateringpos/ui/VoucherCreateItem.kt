/*
 * Builds a lazy-list item lambda with the generate-and-print button and, below it, the name of the
 * last PDF. The button reads the five form states only at click time and turns their text into the
 * typed arguments for onCreate. These states must be the same MutableState objects that the form's
 * other items edit.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.evlalio.cateringpos.data.model.VoucherType

/**
 * Item formuláře: tlačítko „Vygenerovat a vytisknout" a pod ním název posledního PDF, pokud existuje.
 *
 * Tlačítko je neaktivní, dokud `state.isGeneratingBatch`.
 */
internal fun VoucherCreateItem(
    state: VouchersUiState,
    onCreate: (VoucherType, String, Int, Int?, String?) -> Unit,
    typeState: MutableState<VoucherType>,
    labelState: MutableState<String>,
    countState: MutableState<String>,
    faceValueState: MutableState<String>,
    issuerState: MutableState<String>
): @Composable LazyItemScope.() -> Unit = {
    TenderButton(
        if (state.isGeneratingBatch) "GENERUJI…" else "VYGENEROVAT A VYTISKNOUT",
        Palette.CASH,
        Modifier.fillMaxWidth(),
        !state.isGeneratingBatch
    ) {
        // Face value is parsed apart from count: text like "abc" or "" gives null here, not 0, so
        // onCreate gets no face value at all.
        val issuer = issuerState.value
        // Neplatný počet se bere jako 0, prázdný emitent jako null
        onCreate(
            typeState.value,
            labelState.value,
            countState.value.toIntOrNull() ?: 0,
            faceValueState.value.toIntOrNull(),
            if (issuer.isBlank()) null else issuer
        )
    }
    val lastPdf = state.lastPdf
    if (lastPdf != null) {
        // Rendered only when the state holds a last PDF; otherwise the item shows just the button.
        Text(
            text = "PDF: " + lastPdf.name,
            modifier = Modifier.padding(top = 4.dp),
            color = Palette.MUTED,
            fontSize = 13.sp
        )
    }
}
