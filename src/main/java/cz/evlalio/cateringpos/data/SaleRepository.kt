package cz.evlalio.cateringpos.data

import cz.evlalio.cateringpos.data.db.PaymentEntity
import cz.evlalio.cateringpos.data.db.SaleDao
import cz.evlalio.cateringpos.data.db.SaleEntity
import cz.evlalio.cateringpos.data.db.SaleItemEntity
import cz.evlalio.cateringpos.data.model.Czk
import cz.evlalio.cateringpos.data.model.PaymentMethod
import java.util.UUID
import javax.inject.Inject
import javax.inject.Named

/**
 * Ukládá prodeje: [open] zapíše objednávku s číslem a zmrazenými položkami, [settle] k ní
 * zapíše platby a naváže ji na účet a kartu.
 */
class SaleRepository @Inject constructor(
    private val saleDao: SaleDao,
    @Named("deviceId") private val deviceId: String,
) {
    /** Stores the order; its number counts from 1 within the trading day (from 06:00). */
    suspend fun open(cart: Cart): RecordedSale {
        // One timestamp serves both createdAt and the choice of trading day, so the order number
        // always matches the sale's own time.
        val now = System.currentTimeMillis()
        val sale = SaleEntity(
            id = UUID.randomUUID().toString(),
            createdAt = now,
            orderNumber = saleDao.nextOrderNumber(CloseoutRepository.dayStart(now)),
            tabId = cart.tabId,
            cardId = cart.cardId,
            deviceId = deviceId,
        )
        // A menu line is stored as one item under its main product, named after both parts.
        val items = cart.lines.map { line ->
            SaleItemEntity(
                id = UUID.randomUUID().toString(),
                saleId = sale.id,
                productId = line.product.id,
                nameSnapshot = line.label,
                unitPriceCzk = line.unitPrice.amount,
                qty = line.qty,
                category = line.product.category,
                printTarget = line.product.printTarget,
            )
        }
        // Items are written together with the sale and with no payments; payments come later from
        // settle().
        saleDao.recordSale(sale, items, emptyList())
        // The total returned is cart.total, not a sum over the stored items.
        return RecordedSale(sale.id, sale.orderNumber, items, cart.total)
    }

    /** Stores the payments of an opened sale and links it to the tab and card it was charged to. */
    suspend fun settle(saleId: String, total: Czk, tenders: List<Tender>, tabId: String?, cardId: String?) {
        val now = System.currentTimeMillis()
        // All tenders of one settlement share one createdAt.
        saleDao.addPayments(
            tenders.map {
                PaymentEntity(
                    id = UUID.randomUUID().toString(),
                    saleId = saleId,
                    method = it.method,
                    amountCzk = it.amount.amount,
                    tenderedCzk = it.tendered?.amount,
                    externalRef = it.externalRef,
                    createdAt = now,
                )
            },
        )
        // A sale charged to neither a tab nor a card keeps no link.
        if (tabId != null || cardId != null) saleDao.attachTab(saleId, tabId, cardId)
        // What goes on the tab is booked on the card, so the tab's total and the card's spend follow it.
        val charged = tenders.filter { it.method == PaymentMethod.TAB && it.amount > Czk.ZERO }
            .fold(Czk.ZERO) { sum, t -> sum + t.amount }.amount
        // Only positive TAB tenders count toward the charge. For example, TAB 120 plus CASH 50
        // charges the card 120. With no card, or a charge of 0, no card is touched.
        if (cardId != null && charged > 0) saleDao.chargeCard(cardId, charged)
    }
}
