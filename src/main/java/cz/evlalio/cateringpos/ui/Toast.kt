package cz.evlalio.cateringpos.ui

/**
 * One message for the screen; error marks it as a failure, and a new toast replaces any shown
 * one.
 */
data class Toast(val text: String, val error: Boolean = false)
