/*
 * Enumerates the two scan modes, tab card and voucher.
 */
package cz.evlalio.cateringpos.ui

enum class ScanMode { TAB_CARD, VOUCHER }
