/*
 * Builds a lazy-list item with three configuration rows: active product count, the QR account (or
 * "nenastavený" when blank) and whether the SumUp key is set.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * The SumUp key itself is never shown, only whether it is non-blank.
 */
internal fun adminConfigItem(
    state: AdminUiState,
): @Composable LazyItemScope.() -> Unit =
    {
        ConfigLine(
            "Ceník",
            "${state.activeProducts} položek",
        )
        ConfigLine(
            "Účet pro QR",
            state.payment.iban.ifBlank { "nenastavený" },
        )
        ConfigLine(
            "SumUp klíč pokladny",
            if (state.payment.sumUpAffiliateKey.isNotBlank()) "nastavený ✓" else "chybí",
        )
    }
