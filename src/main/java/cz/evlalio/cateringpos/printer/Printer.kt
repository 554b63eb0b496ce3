package cz.evlalio.cateringpos.printer

/**
 * Abstrakce tiskárny účtenek (Bluetooth ↔ síťový raw socket).
 */
interface Printer {
    /** Odešle hotová data tiskárně. Suspend → volá se z coroutine. */
    suspend fun print(payload: ByteArray): Result

    /**
     * Sealed, so a `when` over Result must handle both Ok and Failed.
     */
    sealed interface Result {
        data object Ok : Result
        data class Failed(val reason: String, val cause: Throwable? = null) : Result
    }
}
