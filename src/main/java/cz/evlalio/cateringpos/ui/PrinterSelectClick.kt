/*
 * Click handler that, when invoked, passes its stored printer to onSelectPrinter.
 */
package cz.evlalio.cateringpos.ui

internal class PrinterSelectClick(
    val onSelectPrinter: (PairedPrinter) -> Unit,
    val printer: PairedPrinter,
) : Function0<Unit> {
    override fun invoke() {
        onSelectPrinter(this.printer)
    }
}
