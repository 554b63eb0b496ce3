/*
 * Binds one cart line to a decrement callback and passes that line's key when invoked.
 */
package cz.evlalio.cateringpos.ui

import cz.evlalio.cateringpos.data.CartLine

internal class DecrementLineAction(
    private val onDecrement: (String) -> Unit,
    private val line: CartLine,
) : () -> Unit {
    override fun invoke() {
        onDecrement(line.key)
    }
}
