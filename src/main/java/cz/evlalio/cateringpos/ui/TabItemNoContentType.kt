package cz.evlalio.cateringpos.ui

/**
 * A content-type function that returns null for every item, so all items share one type.
 */
internal object TabItemNoContentType : Function1<Any?, Nothing?> {
  override fun invoke(it: Any?): Nothing? {
    return null
  }
}
