/*
 * Adapts the view model's pairing-QR handler into a one-argument function that takes the scanned
 * text.
 */
package cz.evlalio.cateringpos.ui

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to [AdminViewModel.onPairingQrScanned], handed to the QR scanner.
 */
internal class AdminPairingQrScanReference(
    receiver: AdminViewModel?,
) :
    FunctionReferenceImpl(
        1,
        receiver,
        AdminViewModel::class.java,
        "onPairingQrScanned",
        "onPairingQrScanned(Ljava/lang/String;)V",
        0,
    ),
    Function1<String, Any?> {
    /**
     * Casts the stored receiver back to the view model, so a receiver passed as null fails here
     * rather than at construction.
     */
    override fun invoke(raw: String) {
        (receiver as AdminViewModel).onPairingQrScanned(raw)
    }
}
