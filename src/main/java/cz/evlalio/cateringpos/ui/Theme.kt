/*
 * Applies a dark Material 3 colour scheme built from Palette and places the content in a
 * full-screen box. The box is painted with the background colour and inset by safe-drawing
 * padding, so screens stay clear of the system bars and cutouts.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** Tmavé téma aplikace postavené na [Palette]. */
@Composable
fun IDTechTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = Palette.CASH,
            secondary = Palette.CARD,
            background = Palette.BACKGROUND,
            surface = Palette.TILE,
            error = Palette.ERROR,
            onPrimary = Color.White,
            onBackground = Color.White,
            onSurface = Color.White,
        ),
    ) {
        // background comes before the padding, so the inset area is painted too.
        Box(Modifier.fillMaxSize().background(Palette.BACKGROUND).safeDrawingPadding()) { content() }
    }
}
