/*
 * Enumerates six screen identifiers, visible only within this module.
 */
package cz.evlalio.cateringpos.ui

internal enum class Screen { HOME, SALE, ADMIN, TABS, VOUCHERS, CLOSEOUT }
