/*
 * Draws the printer section of the admin list as a bold heading, a muted note and one line with
 * the current selection. It only reads AdminUiState and takes no callbacks, so it changes nothing.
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

@Composable
internal fun LazyItemScope.AdminPrinterItem(state: AdminUiState) {
    Text("Tisk\u00e1rna", Modifier.padding(top = 12.dp), color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
    Text(
        "Vyb\u00edr\u00e1 se tady, ne na webu \u2014 tisk\u00e1rna je sp\u00e1rovan\u00e1 s t\u00edmhle telefonem, o tom server nic nev\u00ed. Sp\u00e1ruj ji nejd\u0159\u00edv v nastaven\u00ed Androidu, pak ji vyber.",
        color = Palette.MUTED,
        fontSize = 13.sp,
    )
    // The value comes from state.printer.describe, so the line changes whenever the state holds a
    // different printer.
    ConfigLine("Vybran\u00e1", state.printer.describe)
}
