package cz.evlalio.cateringpos.ui

import cz.evlalio.cateringpos.data.db.CardEntity

/**
 * Zákazník a jeho účet, které tato obrazovka řeší, spolu s jeho kartami.
 */
data class Enrolling(
    val customerId: String,
    val tabId: String,
    val name: String,
    val cards: List<CardEntity> = emptyList(),
)
