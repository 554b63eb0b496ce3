/*
 * Gives every item a null content type, whatever the item.
 */
package cz.evlalio.cateringpos.ui

object NoContentType : (Any?) -> Nothing? {
  override fun invoke(item: Any?): Nothing? {
    return null
  }
}
