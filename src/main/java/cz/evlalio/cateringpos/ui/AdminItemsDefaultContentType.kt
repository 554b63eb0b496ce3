/*
 * Content-type function that returns null for any item it receives.
 */
package cz.evlalio.cateringpos.ui

private object AdminItemsDefaultContentType : Function1<Any?, Nothing?> {
    public override fun invoke(it: Any?): Nothing? = null
}
