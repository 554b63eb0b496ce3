/*
 * Forwards each scanned card string unchanged to the view model's attachScannedCard.
 */
package cz.evlalio.cateringpos.ui

private class AttachScannedCardFunction(
    private val viewModel: TabsViewModel,
) : Function1<String, Unit> {
    override fun invoke(scannedCard: String) {
        viewModel.attachScannedCard(scannedCard)
    }
}
