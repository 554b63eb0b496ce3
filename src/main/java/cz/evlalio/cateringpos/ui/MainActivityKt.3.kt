package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.evlalio.cateringpos.data.db.ProductEntity

private val TILE_HEIGHT = 116.dp

/**
 * Skládá produkty do 4-sloupcové mřížky tak, aby se barva neměnila uprostřed řady.
 * Pokud se změní barva uprostřed řady, zbytek řady se vyplní mezerami a nová barva začne
 * na další hranici — barevná skupina takhle zabere samostatné řady.
 */
private fun layOutGrid(products: List<ProductEntity>): List<GridCell> {
    val cells = mutableListOf<GridCell>()
    // Starts at 1 because the section tile takes the first cell. Only the first row is offset this
    // way.
    var col = 1          // obsazené sloupce v aktuální řadě (první buňku zabírá dlaždice sekce)
    // Gap numbers keep rising across the whole grid, so each Gap stays distinct from the others.
    var gap = 0          // počítač mezer
    // Starts with the first product's colour, so the first item never triggers padding. An empty
    // list returns no cells.
    var prevColour: String? = products.firstOrNull()?.colour
    for (p in products) {
        // Padding happens only mid-row. A break at col 0 already starts a fresh row. For example,
        // three items fill cols 1..3, col wraps to 0, and a new colour then adds no gaps.
        if (p.colour != prevColour && col != 0) {
            // barevný zlom uprostřed řady -> dotiskni zbytek řady mezerami a začni novou řadu
            repeat(4 - col) { cells += GridCell.Gap(gap++) }
            col = 0
        }
        cells += GridCell.Item(p)
        prevColour = p.colour
        // Wraps at 4. A filled row leaves col at 0 instead of 4.
        col = (col + 1) % 4
    }
    return cells
}

private fun String?.toTileColour(): Color {
    if (isNullOrBlank()) return Palette.TILE
    return try {
        // parseColor throws on malformed strings. Any failure falls back to the default tile
        // colour instead of breaking the composition.
        Color(android.graphics.Color.parseColor(this))
    } catch (_: Throwable) {
        Palette.TILE
    }
}

/** Jedna dlaždice produktu: barva, ikona(/obrázek), název a cena. */
@Composable
internal fun ProductTile(
    p: ProductEntity,
    image: ImageBitmap?,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .height(TILE_HEIGHT)
            .clip(RoundedCornerShape(10.dp))
            .background(p.colour.toTileColour())
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 2.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            // A loaded image takes precedence over the icon text. With neither, the name sits at
            // the top.
            if (image != null) {
                Image(
                    bitmap = image,
                    contentDescription = null,
                    modifier = Modifier.size(34.dp).clip(RoundedCornerShape(6.dp)),
                    contentScale = ContentScale.Crop,
                )
            } else if (!p.icon.isNullOrBlank()) {
                Text(p.icon, fontSize = 24.sp, maxLines = 1)
            }
            // Extrémní přesah: max 3 řádky, malý hustý font — název ať je co nejvíc vidět.
            Text(
                text = p.name,
                color = Color.White,
                fontSize = 12.sp,
                lineHeight = 13.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
            )
            // Shows the raw number with no currency suffix.
            Text("${p.priceCzk}", color = Palette.MUTED, fontSize = 14.sp)
        }
    }
}

/** Tile sekce (Jídlo / Pití). */
@Composable
private fun SectionTile(isFood: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .height(TILE_HEIGHT)
            .clip(RoundedCornerShape(10.dp))
            .background(Palette.SECTION)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(if (isFood) "\uD83C\uDF7D\uFE0F" else "\uD83C\uDF7A", fontSize = 26.sp)
            Text(
                if (isFood) "J\u00CDDLO" else "PIT\u00CD",
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
