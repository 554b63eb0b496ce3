/*
 * Builds the lazy-list item that shows the last recorded crash and two actions for it. A red
 * heading and a muted hint come first, then the full crash string in small white monospace, then a
 * row of two buttons. Copy puts the whole crash text on the clipboard and then calls onCopied.
 * Clear only forwards to onClearCrash. The composable keeps no state of its own, so whether the
 * crash disappears depends on what the caller passes next.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The crash text is shown whole, with no trimming. The hint ("read me the first few lines —
 * without them the cause is a guess") relies on that.
 */
internal fun crashActions(
    crash: String,
    clipboard: ClipboardManager,
    onCopied: () -> Unit,
    onClearCrash: () -> Unit,
): @Composable LazyItemScope.() -> Unit =
    {
        Text(
            text = "Poslední pád aplikace",
            color = Palette.ERROR,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            modifier =
                Modifier.padding(
                    top = 12.dp,
                ),
        )
        Text(
            text = "Přečti mi prvních pár řádků — bez nich se příčina hádá.",
            color = Palette.MUTED,
            fontSize = 13.sp,
        )
        Text(
            text = crash,
            color = Color.White,
            fontSize = 11.sp,
            fontFamily = FontFamily.Monospace,
            modifier =
                Modifier.padding(
                    top = 6.dp,
                ),
        )
        Row(
            horizontalArrangement =
                Arrangement.spacedBy(
                    6.dp,
                ),
            verticalAlignment = Alignment.Top,
            modifier =
                Modifier.padding(
                    top = 6.dp,
                ),
        ) {
            // The clipboard is written before onCopied runs, so the callback always sees the text
            // already copied. The 1.3 to 1.0 weights give this button about 57% of the row width
            // left after the 6 dp gap.
            TenderButton(
                label = "ZKOPÍROVAT",
                color = Palette.CARD,
                onClick = {
                    clipboard.setText(
                        AnnotatedString(crash),
                    )
                    onCopied()
                },
                modifier = Modifier.weight(1.3f),
            )
            // This button takes the remaining share, about 43% of the width.
            TenderButton(
                label = "SMAZAT",
                color = Palette.NEUTRAL,
                onClick = { onClearCrash() },
                modifier = Modifier.weight(1.0f),
            )
        }
    }
