package cz.evlalio.cateringpos.ui

/** Step of a sale: building the order, then taking payment. */
internal enum class SaleStep { ORDER, PAYMENT }
