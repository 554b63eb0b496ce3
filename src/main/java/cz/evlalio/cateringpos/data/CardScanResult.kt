/*
 * Models the outcomes of reading a card: an opened tab with its customer and running total, a
 * valid but unassigned code, an unknown card, or malformed input.
 */
package cz.evlalio.cateringpos.data

import cz.evlalio.cateringpos.data.db.Payer
import cz.evlalio.cateringpos.data.model.Czk

/** Výsledek načtení karty. */
sealed interface CardScanResult {

    data class Opened(
        val tabId: String,
        val cardId: String,
        val customerName: String,
        val runningTotal: Czk,
        val limitCzk: Int?,
        val payer: Payer,
    ) : CardScanResult {

        /**
         * True only when a limit is set and the total strictly exceeds it; with a limit of 500, a
         * total of 500 is not over.
         */
        val overLimit: Boolean
            get() = limitCzk != null && runningTotal.value > limitCzk
    }

    data class Unassigned(val code: String) : CardScanResult

    data object Unknown : CardScanResult

    data object Malformed : CardScanResult
}
