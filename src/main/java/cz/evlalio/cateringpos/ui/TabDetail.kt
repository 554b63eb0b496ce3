/*
 * Bundles a tab summary with its card list and per-card spend records.
 */
package cz.evlalio.cateringpos.ui

import cz.evlalio.cateringpos.data.db.CardEntity
import cz.evlalio.cateringpos.data.db.CardSpend
import cz.evlalio.cateringpos.data.db.TabSummary

data class TabDetail(
    val summary: TabSummary,
    val cards: List<CardEntity>,
    val spendByCard: List<CardSpend>,
)
