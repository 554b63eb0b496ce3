package cz.evlalio.cateringpos.data.db

/** Souhrnné čtení otevřeného účtu (zákazník + součet zůstatků karet). */
data class TabSummary(
    val tabId: String,
    val customerId: String,
    val customerName: String,
    val openedAt: Long,
    val limitCzk: Int?,
    val payer: Payer,
    val totalCzk: Int, // součet zbývajících zůstatků karet na účtu
    val cardCount: Int,
)
