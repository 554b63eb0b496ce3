/*
 * Holds the app's colour constants as Compose Color values; each has alpha byte FF, so every
 * colour draws fully opaque.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.ui.graphics.Color

/** App colour palette. */
object Palette {
    val BACKGROUND = Color(0xFF101418)
    val TILE = Color(0xFF1F2933)
    val MUTED = Color(0xFF9AA5B1)
    val CASH = Color(0xFF2F855A)
    val CARD = Color(0xFF2B6CB0)
    val QR = Color(0xFF6B46C1)
    val VOUCHER = Color(0xFF9F1239)
    val SECTION = Color(0xFF374151)
    val TAB = Color(0xFF975A16)
    val NEUTRAL = Color(0xFF4A5568)
    val ERROR = Color(0xFFFF6B6B)
    val SUCCESS_TEXT = Color(0xFF9AE6B4)
}
