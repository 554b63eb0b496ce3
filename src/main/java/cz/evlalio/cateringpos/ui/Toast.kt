package cz.evlalio.cateringpos.ui

/**
 * One message for the screen; isError marks it as a failure, and a new toast replaces any shown
 * one.
 */
data class Toast(val text: String, val isError: Boolean = false)
