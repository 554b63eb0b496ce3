package cz.evlalio.cateringpos.data.model

/**
 * Suggested "quick cash" amounts for the cash keypad: the exact total plus common round notes at or
 * above it — what a cashier hands over for a KC bill. Pure and stateless; this only picks whole-KC amounts.
 */
object CashDenominations {
    private val NOTES = listOf(100, 200, 500, 1000, 2000)

    /** Distinct ascending suggestions: [total, round total, + 2 round notes ≥ total], at most 4; empty for ≤ 0. */
    fun suggestFor(total: Czk): List<Czk> {
        // Zero and negative totals (refunds, empty carts) get no suggestions at all, not even the
        // total itself.
        if (total <= Czk.ZERO) return emptyList()
        val set = linkedSetOf<Int>()
        set.add(total.amount)
        // Rounds up by integer division, e.g. 137 -> (236/100)*100 = 200; 300 stays 300.
        val roundAhead = ((total.amount + 99) / 100) * 100  // next 100-Kč multiple (total itself if already round)
        if (roundAhead != total.amount) set.add(roundAhead)
        // A linked set keeps insertion order and drops repeats, e.g. total 137 gives 137, 200,
        // 200, 500 -> [137, 200, 500].
        NOTES.filter { it >= total.amount }.take(2).forEach { set.add(it) }
        return set.take(4).map { Czk(it) }
    }
}
