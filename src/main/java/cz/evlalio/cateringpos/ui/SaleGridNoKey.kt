/*
 * Returns null for every item, whatever value it is passed.
 */
package cz.evlalio.cateringpos.ui

internal object SaleGridNoKey : Function1<Any?, Nothing?> {
    override operator fun invoke(item: Any?) = null
}
