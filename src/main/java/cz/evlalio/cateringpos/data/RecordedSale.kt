package cz.evlalio.cateringpos.data

import cz.evlalio.cateringpos.data.db.SaleItemEntity
import cz.evlalio.cateringpos.data.model.Czk

/**
 * Zaznamenaný prodej: jeho položky a celková částka.
 */
data class RecordedSale(
    val saleId: String,
    val orderNumber: Int,
    val items: List<SaleItemEntity>,
    val total: Czk,
)
