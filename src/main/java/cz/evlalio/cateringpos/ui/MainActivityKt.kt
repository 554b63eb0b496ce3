/*
 * Builds the point-of-sale sale screen in Compose. SaleScreen reads products, UI state and product
 * images from SaleViewModel and hands them to SaleScreenContent together with view-model method
 * references. Card payments leave the app through openSumUp, which copies the amount to the
 * clipboard and starts a SumUp intent, and CardHandoffPanel then lets staff confirm the outcome by
 * hand. layOutGrid orders the product cells so that each colour group starts on a fresh row after
 * the section tile. ProductTile and SectionTile share TILE_HEIGHT so those rows line up, and
 * QrPanel renders a payload as a QR image with an optional heading and button.
 */
package cz.evlalio.cateringpos.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cz.evlalio.cateringpos.data.model.VoucherType
import cz.evlalio.cateringpos.payment.SumUp
import cz.evlalio.cateringpos.ui.scan.QrScanner
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import cz.evlalio.cateringpos.data.db.ProductEntity

@Composable
fun SaleScreen(model: SaleViewModel = hiltViewModel()) {
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current

    // collectAsStateWithLifecycle stops collecting while the screen's lifecycle is below STARTED,
    // so these three values refresh only while the screen is visible.
    val products by model.products.collectAsStateWithLifecycle()
    val ui by model.state.collectAsStateWithLifecycle()
    val images by model.images.collectAsStateWithLifecycle()

    // Most callbacks are view-model method references, but the card callbacks are lambdas because
    // they need the Context and the clipboard. onPayCard opens SumUp only when startCard returns a
    // non-null amount, while onOpenSumUp reopens it with the current cardAmountMinor and falls
    // back to 0 if none is set.
    SaleScreenContent(
        products = products,
        state = ui,
        productImages = images,
        onAdd = model::add,
        onDecrement = model::decrement,
        onStartCash = model::startCash,
        onPayCash = model::payCash,
        onUndo = model::undo,
        onClear = model::clear,
        onDismissToast = model::dismissToast,
        onOpenScanner = model::openScanner,
        onChargeToTab = model::chargeToTab,
        onGoToPayment = model::goToPayment,
        onBackToOrder = model::backToOrder,
        onStartQr = model::startQr,
        onPayQr = model::payQr,
        onPayCard = { model.startCard()?.let { amount -> openSumUp(context, model, clipboard, amount) } },
        onIssueReceipt = model::showReceipt,
        onFinishCovered = model::finishCovered,
        onToggleSection = model::toggleSection,
        onOpenSumUp = { openSumUp(context, model, clipboard, ui.cardAmountMinor ?: 0) },
        onCardPaid = model::onCardPaid,
        onCardCancel = model::cancelCard,
        activePanel = { mode ->
            Column {
                // One scanner serves both modes, and mode decides whether the decoded text goes to
                // the tab-card handler or the voucher handler.
                QrScanner(onScanned = {
                    when (mode) {
                        ScanMode.TAB_CARD -> model.onCardScanned(it)
                        ScanMode.VOUCHER -> model.onVoucherScanned(it)
                    }
                })
                // A voucher handed over without a readable code is accepted by its type.
                if (mode == ScanMode.VOUCHER) {
                    Row(Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Adds one button per VoucherType entry, and weight(1f) gives each button
                        // an equal share of the row width.
                        VoucherType.entries.forEach { type ->
                            TenderButton(type.label().uppercase(), Palette.VOUCHER, Modifier.weight(1f)) {
                                model.acceptUnscannedVoucher(type)
                            }
                        }
                    }
                }
            }
        },
    )
}

/**
 * Takes the amount in minor units (hundredths), and integer division drops the remainder, so 12999
 * becomes 129. The checkout intent is tried first and the plain SumUp launch intent is the
 * fallback. If neither exists, nothing is started and the view model is told through
 * onSumUpMissing.
 */
private fun openSumUp(context: Context, viewModel: SaleViewModel, clipboard: ClipboardManager, amountMinor: Int) {
    val amountCzk = amountMinor / 100
    // Copy the whole-crown amount to the clipboard in SumUp's keypad format.
    clipboard.setText(AnnotatedString(SumUp.keypadAmount(amountCzk)))
    val intent = SumUp.checkoutIntent(context, amountCzk, viewModel.affiliateKey, title = "Objednávka")
        ?: SumUp.launchIntent(context)
    if (intent != null) context.startActivity(intent) else viewModel.onSumUpMissing()
}

// ── Předání platby do SumUpu ──────────────────────────────────────────────
// Částka se zkopíruje do schránky a zobrazí velkým písmem. Obsluha pak
// výsledek potvrdí ručně tlačítkem ZAPLACENO / NEPROŠLO, případně SumUp
// otevře znovu.
@Composable
internal fun CardHandoffPanel(
    amount: Int,
    onReopen: () -> Unit,
    onPaid: () -> Unit,
    onDeclined: () -> Unit
) {
    val clipboard = LocalClipboardManager.current
    val amountText = amount.toString()
    // Keyed on amount, so the clipboard is written when the panel first appears and again only
    // when amount changes, not on every recomposition. Unlike openSumUp, this copies
    // amount.toString() as is, without keypad formatting or division.
    LaunchedEffect(amount) { clipboard.setText(AnnotatedString(amountText)) }

    Column(
        Modifier.fillMaxSize().padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center
    ) {
        Text("ZADEJ V SUMUPU", color = Palette.MUTED, fontSize = 15.sp)
        Text(
            amountText,
            color = Color.White, fontSize = 56.sp, fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace
        )
        Text(
            "Je i ve schránce. V SumUpu zvol Tap to Pay a nech zákazníka přiložit kartu.",
            color = Palette.MUTED, fontSize = 14.sp, textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 8.dp, bottom = 16.dp)
        )
        // Heights step down 72, 56 and 44 dp through the column. On the lower two buttons the top
        // padding comes after height, so it sits inside that fixed height rather than adding to
        // it.
        TenderButton(
            "ZAPLACENO", Palette.CASH,
            Modifier.fillMaxWidth().height(72.dp), onClick = onPaid
        )
        TenderButton(
            "NEPROŠLO", Palette.NEUTRAL,
            Modifier.fillMaxWidth().height(56.dp).padding(top = 8.dp), onClick = onDeclined
        )
        TenderButton(
            "OTEVŘÍT SUMUP ZNOVU", Palette.NEUTRAL,
            Modifier.fillMaxWidth().height(44.dp).padding(top = 8.dp), onClick = onReopen
        )
    }
}

// QR plátno: zakóduje náklad do QR kódu, volitelně ukáže nadpis
// a tlačítko pod kódem.
@Composable
internal fun QrPanel(
    payload: String, caption: String, heading: String?, buttonText: String?, onButton: () -> Unit
) {
    Column(
        Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(caption, color = Palette.MUTED, fontSize = 15.sp)
        heading?.let {
            Text(
                it, color = Color.White, fontSize = 34.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // remember keyed on payload means the 720-pixel encode runs only when the payload changes.
        // The bitmap is then scaled into a 280 dp box.
        val bmp = remember(payload) { QrBitmap.encode(payload, 720).asImageBitmap() }
        Image(
            bmp, null,
            Modifier.padding(vertical = 12.dp).size(280.dp)
        )
        // Without buttonText no button is drawn, so onButton can never be invoked.
        if (buttonText != null) {
            TenderButton(
                buttonText, Palette.CASH,
                Modifier.fillMaxWidth().height(64.dp), onClick = onButton
            )
        }
    }
}

/**
 * Shared by ProductTile and SectionTile so that the section tile and the product tiles in a grid
 * row have the same height.
 */
internal val TILE_HEIGHT = 116.dp

/**
 * Skládá produkty do 4-sloupcové mřížky tak, aby se barva neměnila uprostřed řady.
 * Pokud se změní barva uprostřed řady, zbytek řady se vyplní mezerami a nová barva začne
 * na další hranici — barevná skupina takhle zabere samostatné řady.
 */
internal fun layOutGrid(products: List<ProductEntity>): List<GridCell> {
    val cells = mutableListOf<GridCell>()
    var col = 1          // obsazené sloupce v aktuální řadě (první buňku zabírá dlaždice sekce)
    // Increments on every gap added, so each Gap gets a distinct number in the order it was
    // created.
    var gap = 0          // počítač mezer
    // Seeding with the first product's colour keeps the first item from triggering a break. An
    // empty list yields an empty result. Products with a null colour compare equal and so form one
    // group.
    var prevColour: String? = products.firstOrNull()?.colour
    for (p in products) {
        // A colour change at col 0 needs no padding, because a new row has just begun. Example
        // with GRID_COLUMNS at 4 and products red A, red B, blue C: A and B move col from 1 to 3.
        // C differs, so 4 − 3 = 1 Gap(0) is added and col resets to 0. C then opens the next row,
        // giving A, B, Gap(0), C.
        if (p.colour != prevColour && col != 0) {
            // barevný zlom uprostřed řady -> dotiskni zbytek řady mezerami a začni novou řadu
            repeat(GRID_COLUMNS - col) { cells += GridCell.Gap(gap++) }
            col = 0
        }
        cells += GridCell.Item(p)
        prevColour = p.colour
        // Wraps to 0 when a row is full, so col == 0 means the next cell starts a new row.
        col = (col + 1) % GRID_COLUMNS
    }
    return cells
}

/**
 * Returns Palette.TILE for null, blank or unparseable strings. parseColor accepts forms such as
 * #RRGGBB and #AARRGGBB and throws on anything else, which the catch absorbs.
 */
private fun String?.toTileColour(): Color {
    if (isNullOrBlank()) return Palette.TILE
    return try {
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
            // A bitmap takes precedence over the text icon. With neither, the tile shows only the
            // name and the price.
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
            // priceCzk is printed as the bare number, with no currency suffix or formatting.
            Text("${p.priceCzk}", color = Palette.MUTED, fontSize = 14.sp)
        }
    }
}

/** Tile sekce (Jídlo / Pití). */
@Composable
internal fun SectionTile(isFood: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .height(TILE_HEIGHT)
            .clip(RoundedCornerShape(10.dp))
            .background(Palette.SECTION)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // Both the icon and the label switch on isFood, and the label strings use Unicode
            // escapes for their accented letters.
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
