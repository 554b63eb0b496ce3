package cz.evlalio.cateringpos.printer

import cz.evlalio.cateringpos.data.db.SaleItemEntity
import cz.evlalio.cateringpos.data.model.PrintTarget
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Renders a kitchen/bar ticket from an order + its snapshotted items.
 * Names use [SaleItemEntity.nameSnapshot], subject to the printer's code-page caveats.
 */
object KitchenTicket {

    private val timeFormat = SimpleDateFormat("d.M.yyyy HH:mm", Locale.forLanguageTag("cs"))

    /**
     * Renders two copies of the ticket: one with an empty copy label and one
     * labelled "KUCHYN". Copies with no items for [target] are dropped.
     */
    fun renderPair(
        orderNumber: Int,
        items: List<SaleItemEntity>,
        target: PrintTarget = PrintTarget.KITCHEN,
        createdAt: Long = System.currentTimeMillis(),
        customerLabel: String? = null,
        codePage: EscPos.CodePage = EscPos.CodePage.PC852,
        width: PaperWidth = PaperWidth.MM58,
    ): List<ByteArray> = listOfNotNull(
        render(orderNumber, items, target, createdAt, customerLabel, codePage, ""      , width),
        render(orderNumber, items, target, createdAt, customerLabel, codePage, "KUCHYN", width),
    )

    /**
     * Returns null when the order has no items for this target.
     */
    fun render(
        orderNumber: Int,
        items: List<SaleItemEntity>,
        target: PrintTarget = PrintTarget.KITCHEN,
        createdAt: Long = System.currentTimeMillis(),
        customerLabel: String? = null,
        codePage: EscPos.CodePage = EscPos.CodePage.PC852,
        copyLabel: String? = null,
        width: PaperWidth = PaperWidth.MM58,
    ): ByteArray? {
        val mine = items.filter { it.printTarget == target }
        if (mine.isEmpty()) return null

        val esc = EscPos(codePage).init()

        // Optional copy label above the order number.
        if (copyLabel != null) esc.align(EscPos.Align.CENTER).line(copyLabel)

        // Big, unmistakable order number.
        esc.align(EscPos.Align.CENTER).size(3, 3).bold(true).line("#$orderNumber").bold(false).size(1, 1)
        if (customerLabel != null) esc.line(customerLabel)
        esc.line(timeFormat.format(Date(createdAt)))
        esc.align(EscPos.Align.LEFT).rule(width.columns)

        mine.forEach { line ->
            // Double-height item lines.
            esc.size(1, 2).line("${line.qty}x  ${line.nameSnapshot}").size(1, 1)
        }

        esc.rule(width.columns).buzzer().cut()
        return esc.bytes()
    }
}
