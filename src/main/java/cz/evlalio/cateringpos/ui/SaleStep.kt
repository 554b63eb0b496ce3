package cz.evlalio.cateringpos.ui

/** Step of a sale: building the order, then taking payment. */
enum class SaleStep { ORDER, PAYMENT }
