package cz.evlalio.cateringpos.data.model

/**
 * An amount in whole Czech koruny (Kč).
 *
 * Wraps Int in an inline (value) class so a money value can never be confused with any other Int
 * at compile time.
 */
@JvmInline
value class Czk(val amount: Int) : Comparable<Czk> {

    val value: Int get() = amount

    /**
     * Plain Int arithmetic: sums and products wrap on overflow and minus can go negative, nothing
     * is checked.
     */
    operator fun plus(other: Czk) = Czk(amount + other.amount)

    operator fun minus(other: Czk) = Czk(amount - other.amount)

    operator fun times(qty: Int) = Czk(amount * qty)

    override fun compareTo(other: Czk): Int = amount.compareTo(other.amount)

    /**
     * Used for display, e.g. Czk(150) -> "150 Kč".
     */
    override fun toString(): String = "$amount Kč"

    companion object {
        val ZERO = Czk(0)
    }
}
