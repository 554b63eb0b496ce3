package cz.evlalio.cateringpos.ui

import cz.evlalio.cateringpos.printer.Printer

/**
 * Vytiskne kuchyňské kopie postupně; při prvním selhání zobrazí chybový toast a další kopie netiskne.
 */
internal suspend fun printKitchenTicketCopies(
    copies: List<ByteArray>,
    printer: Printer,
    model: SaleViewModel,
) {
    // Copies print strictly one after another, in list order.
    for (copy in copies) {
        val result = printer.print(copy)
        if (result is Printer.Result.Failed) {
            // Only the toast changes; the rest of the sale state is kept. The first failure ends
            // the loop, so later copies stay unprinted.
            model._state.value = model._state.value.copy(
                toast = Toast(
                    text = "${result.reason} — lístek nevytištěn",
                    error = true,
                ),
            )
            return
        }
    }
}
