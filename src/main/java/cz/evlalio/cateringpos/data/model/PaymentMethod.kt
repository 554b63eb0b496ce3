package cz.evlalio.cateringpos.data.model

/** How a sale was paid. */
enum class PaymentMethod { CASH, CARD, QR, TAB, VOUCHER }
