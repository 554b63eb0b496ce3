/*
 * Like SaleGridNoKey, it yields null for any item given to it.
 */
package cz.evlalio.cateringpos.ui

internal object SaleGridNoKeyAlt : Function1<Any?, Nothing?> {
    override operator fun invoke(item: Any?) = null
}
