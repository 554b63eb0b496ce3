package cz.evlalio.cateringpos.data

/**
 * Payment method configuration. For card and QR payments we only care whether they are
 * *configured*; the provider tokens themselves are also held here.
 */
data class PaymentSettings(
    val sumUpConfigured: Boolean = false,
    val sumUpAffiliateKey: String = "",
    val iban: String = "",
    val fioToken: String = "",
) {
    /**
     * Card needs both the flag and a non-blank affiliate key; either alone is not enough.
     */
    val cardReady: Boolean get() = sumUpConfigured && sumUpAffiliateKey.isNotBlank()
    val qrReady: Boolean get() = iban.isNotBlank()

    /** Mask a secret for display: show only the first and last 4 chars of longer values. */
    fun masked(secret: String): String =
        when {
            secret.isBlank() -> "nenastaveno"
            // Values of 8 chars or fewer are fully hidden, since showing 4 at each end would
            // reveal the whole secret.
            secret.length <= 8 -> "••••"
            else -> secret.take(4) + "••••" + secret.takeLast(4)
        }
}
