package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.evlalio.cateringpos.data.model.Czk

/**
 * Full-width change-due banner; tapping it calls onClick, so the banner itself is the dismiss or
 * confirm control.
 */
@Composable
private fun ChangeBanner(amount: Czk, onClick: () -> Unit) {
    // Modifier order matters: clip comes before background so the fill gets the rounded corners,
    // and clickable comes before padding so the padded area is tappable too.
    Box(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(Palette.CASH)
            .clickable(onClick = onClick)
            .padding(16.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The amount is rendered through Czk's string form, so its formatting comes from that
        // type.
        Text("VRÁTIT $amount", fontSize = 40.sp, fontWeight = FontWeight.Bold, color = Color.White)
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// Platební tlačítka — pro ještě neaktivní metody: viditelná, ale neaktivní
// ─────────────────────────────────────────────────────────────────────────────

/**
 * Tlačítko platební metody. `enabled=false` → vypadá jako neaktivní a nereaguje na
 * stisk — ale zůstává viditelné.
 */
@Composable
fun TenderButton(
    label: String,
    color: Color,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // When enabled is false, the disabled colors from buttonColors apply instead of the given
    // color.
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = modifier.height(72.dp),
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = color,
            contentColor = Color.White,
        ),
        contentPadding = PaddingValues(horizontal = 2.dp, vertical = 8.dp),
    ) {
        // The 2 dp horizontal padding leaves narrow buttons the most width, and a label that still
        // does not fit is cut off, not wrapped.
        Text(
            label,
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp,
            // Popisek vždy na jednom řádku
            softWrap = false,
            maxLines = 1
        )
    }
}
