/*
 * Builds a lazy-list item whose full-width button passes the form's name, limit and payer to
 * onCreate. It then clears name and limit but keeps the payer choice.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import cz.evlalio.cateringpos.data.db.Payer

/**
 * Because toIntOrNull is used, a blank or overlong limit such as "" reaches onCreate as null.
 */
private fun TabsScreenCreateButton(
    onCreate: (String, Int?, Payer) -> Unit,
    name: MutableState<String>,
    limit: MutableState<String>,
    payer: MutableState<Payer>,
): @Composable LazyItemScope.() -> Unit = {
    TenderButton("ZALOŽIT A NAČÍST KARTY", Palette.CASH, Modifier.fillMaxWidth(), onClick = {
        onCreate(name.value, limit.value.toIntOrNull(), payer.value)
        name.value = ""
        limit.value = ""
    })
}
