/*
 * Builds a lazy-list item row with two equal-width chips that act as a single choice of who pays,
 * held in the caller's MutableState.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cz.evlalio.cateringpos.data.db.Payer

private fun TabsScreenPayerChips(
    payer: MutableState<Payer>,
): @Composable LazyItemScope.() -> Unit = {
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
        // Selection is recomputed from the state on each recomposition, so at most one chip shows
        // as selected. Tapping sets the value rather than toggling it, so tapping the selected
        // chip changes nothing.
        PayerChip("Platí sami", selected = payer.value == Payer.CUSTOMER, modifier = Modifier.weight(1f), onClick = { payer.value = Payer.CUSTOMER })
        PayerChip("Hradí pořadatel", selected = payer.value == Payer.PROMOTER, modifier = Modifier.weight(1f), onClick = { payer.value = Payer.PROMOTER })
    }
}
