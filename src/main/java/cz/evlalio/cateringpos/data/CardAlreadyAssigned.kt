/*
 * Exception that carries a card code and the name of the account holding it.
 */
package cz.evlalio.cateringpos.data

class CardAlreadyAssigned(val code: String, val customerName: String) :
    IllegalStateException("Karta $code už patří účtu $customerName")
