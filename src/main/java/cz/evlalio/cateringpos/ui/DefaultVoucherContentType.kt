/*
 * Returns null as the content type for any item passed to it.
 */
package cz.evlalio.cateringpos.ui

object DefaultVoucherContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
