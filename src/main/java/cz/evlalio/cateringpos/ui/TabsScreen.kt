/*
 * Renders the account-tab screen from two ViewModel flows and sends user actions back as
 * callbacks. TabsScreen collects the open-tab list and the UI state, then hands them to
 * TabsScreenContent together with method references on the model. TabsScreenContent picks its pane
 * from state alone: the enrollment overlay while an enrollment is running, otherwise the tab
 * detail when one is open, otherwise the list with the creation form. The form's name, limit and
 * payer live only in remembered composition state, and anything that persists goes through the
 * callbacks. PayerChip is the two-option toggle that form uses.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.evlalio.cateringpos.data.db.Payer
import cz.evlalio.cateringpos.data.db.TabSummary
import cz.evlalio.cateringpos.data.model.Czk
import cz.evlalio.cateringpos.ui.scan.QrScanner

/** Account-tab screen: the open-account list, the enrollment overlay (create
 *  an account and attach cards by scanning them one by one while the camera
 *  stays open) and the tab detail. [TabsScreen] is the ViewModel-wired shell;
 *  [TabsScreenContent] is the stateless part. */
@Composable
fun TabsScreen(
    model: TabsViewModel = hiltViewModel(),
    onDone: () -> Unit = {},
    onPay: (tabId: String, name: String, balance: Czk) -> Unit = { _, _, _ -> },
) {
    // Both flows are collected only while the lifecycle is at least STARTED, so after returning
    // from the background the screen picks up their latest values.
    val tabs by model.openTabs.collectAsStateWithLifecycle()
    val state by model.state.collectAsStateWithLifecycle()
    // Method references keep the content composable free of the ViewModel, so it can be driven
    // with plain lists and states; only the pay and scanner slots add logic at this level.
    TabsScreenContent(
        tabs = tabs,
        state = state,
        onDone = onDone,
        onCreateCustomer = model::createCustomer,
        onFinishEnrolling = model::finishEnrolling,
        onOpenDetail = model::openDetail,
        onCloseDetail = model::closeDetail,
        // A tab with something owed is paid off at the till; one with nothing owed is just closed.
        onPay = { tabId, name, balance ->
            if (balance > Czk.ZERO) { model.closeDetail(); onPay(tabId, name, balance) } else model.settle(tabId)
        },
        onDismissToast = model::dismissToast,
        scanner = {
            QrScanner(
                onScanned = model::attachScannedCard,
            )
        },
    )
}

/**
 * The three panes are chosen in the order enrolling, detail, list, so a pending enrollment hides
 * an open detail. Apart from the creation form, the composable holds no state.
 */
@Composable
fun TabsScreenContent(
    tabs: List<TabSummary>,
    state: TabsUiState,
    onDone: () -> Unit = {},
    onCreateCustomer: (name: String, limitCzk: Int?, payer: Payer) -> Unit = { _, _, _ -> },
    onFinishEnrolling: () -> Unit = {},
    onOpenDetail: (TabSummary) -> Unit = {},
    onCloseDetail: () -> Unit = {},
    onPay: (tabId: String, name: String, balance: Czk) -> Unit = { _, _, _ -> },
    onDismissToast: () -> Unit = {},
    scanner: @Composable () -> Unit = {},
) {
    // The form fields use remember, not rememberSaveable, so they survive recomposition only;
    // being declared above the pane switch, they stay filled while the overlay or the detail is
    // shown.
    var name by remember { mutableStateOf("") }
    var limit by remember { mutableStateOf("") }
    // A new account defaults to the customer paying; the chips further down switch this to the
    // promoter.
    var payer by remember { mutableStateOf(Payer.CUSTOMER) }

    Column(Modifier.fillMaxSize().padding(12.dp)) {
        Row(
            Modifier.fillMaxWidth().padding(bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text("ÚČTY", color = androidx.compose.ui.graphics.Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Text(
                "HOTOVO",
                color = Palette.SUCCESS_TEXT,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.clickable(onClick = onDone).padding(8.dp),
            )
        }
        // A toast, if present, sits above whichever pane is shown: error toasts use the error
        // colour, others the success colour, and tapping one asks the model to dismiss it.
        state.toast?.let { toast ->
            Text(
                toast.text,
                color = if (toast.error) Palette.ERROR else Palette.SUCCESS_TEXT,
                fontSize = 15.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onDismissToast)
                    .padding(bottom = 6.dp),
            )
        }
        // Copied into locals so the when branches below can smart-cast them to non-null.
        val enrolling = state.enrolling
        val detail = state.detail
        when {
            // --- Enrollment overlay: the scanner stays on ---
            enrolling != null -> {
                Text(enrolling.name, color = androidx.compose.ui.graphics.Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                // The count comes from enrolling.cards.size, so it rises as the model adds cards
                // to the enrollment state.
                Text(
                    "Načti karty jednu po druhé — kamera zůstane otevřená. Načteno: ${enrolling.cards.size}",
                    color = Palette.MUTED,
                    fontSize = 14.sp,
                    modifier = Modifier.padding(bottom = 8.dp),
                )
                // weight(1f) gives the scanner all the height the texts and buttons leave over;
                // the slot holds the QrScanner passed in by TabsScreen, or nothing by default.
                Box(Modifier.weight(1f).fillMaxWidth()) { scanner() }
                Row(
                    Modifier.fillMaxWidth().padding(top = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // Caps the row at four codes so it cannot grow without bound; after six scans,
                    // for example, cards three to six are shown.
                    enrolling.cards.takeLast(4).forEach { card ->
                        Text(card.code, color = Palette.SUCCESS_TEXT, fontSize = 15.sp, modifier = Modifier.padding(end = 6.dp))
                    }
                }
                // Ending the enrollment goes only through the model; the local form is not touched
                // here because it was already cleared when the account was created.
                TenderButton(
                    "HOTOVO",
                    Palette.CASH,
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                    onClick = { onFinishEnrolling() },
                )
            }
            // --- Tab detail: per-card breakdown + closing the tab ---
            detail != null -> {
                Text(detail.summary.customerName, color = androidx.compose.ui.graphics.Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                // The subtitle joins up to three parts with " · ": the card count, an optional
                // limit and a promoter note. For example, 3 cards with limit 500 and a promoter
                // payer gives all three parts, while no limit and a customer payer leaves just the
                // count.
                Text(
                    "${detail.cards.size} karet" +
                        (detail.summary.limitCzk?.let { " · limit $it Kč" } ?: "") +
                        if (detail.summary.payer == Payer.PROMOTER) " · hradí pořadatel" else "",
                    color = Palette.MUTED,
                    fontSize = 14.sp,
                )
                // The large figure is the tab total wrapped in Czk for display; the close button
                // below passes this same value on as the balance.
                Text(
                    Czk(detail.summary.totalCzk).toString(),
                    color = androidx.compose.ui.graphics.Color.White,
                    fontSize = 44.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(vertical = 8.dp),
                )
                Text("Podle karet", color = androidx.compose.ui.graphics.Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                LazyColumn(Modifier.weight(1f)) {
                    // Each row is keyed by its card id, and a row without a card id falls back to
                    // the key "none".
                    items(detail.spendByCard, key = { it.cardId ?: "none" }) { row ->
                        Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                            // The label falls back from the card label to its code, then its id,
                            // then a no-card placeholder, so spending not tied to a card still
                            // gets a readable row.
                            Text(row.cardLabel ?: row.cardCode ?: row.cardId ?: "bez karty", color = androidx.compose.ui.graphics.Color.White, fontSize = 16.sp)
                            Text(Czk(row.totalCzk).toString(), color = androidx.compose.ui.graphics.Color.White, fontSize = 16.sp)
                        }
                    }
                }
                // The hint says that payment is chosen at the till and this button only closes the
                // account and frees its cards, which matches the hand-off done in TabsScreen.
                Text(
                    "Zaplacení vyber na pokladně; tohle jen uzavře účet a uvolní karty.",
                    color = Palette.MUTED,
                    fontSize = 13.sp,
                )
                Row(Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Passes the full tab total as the balance. In TabsScreen a positive total
                    // closes this detail and hands off to the till, while a zero or lower total
                    // settles the tab directly.
                    TenderButton(
                        "UZAVŘÍT — ${Czk(detail.summary.totalCzk)}",
                        Palette.CASH,
                        modifier = Modifier.weight(2f),
                        onClick = { onPay(detail.summary.tabId, detail.summary.customerName, Czk(detail.summary.totalCzk)) },
                    )
                    // Going back only asks the model to close the detail; the tab stays open and
                    // the list returns once the detail is cleared from state.
                    TenderButton("ZPĚT", Palette.NEUTRAL, modifier = Modifier.weight(1f), onClick = { onCloseDetail() })
                }
            }
            // --- Open-account list + creation ---
            else -> LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                item {
                    Text("Nový účet (řidičák nebo jméno na papíře)", color = androidx.compose.ui.graphics.Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
                item {
                    // Both fields write straight into the remembered form state; the limit is kept
                    // as raw text and parsed only when the account is created.
                    androidx.compose.material3.OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("Jméno") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                    androidx.compose.material3.OutlinedTextField(value = limit, onValueChange = { limit = it }, label = { Text("Limit Kč (nepovinné, proti zapomenuté kartě)") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                }
                item {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        PayerChip("Platí účastník", payer == Payer.CUSTOMER, Modifier.weight(1f)) { payer = Payer.CUSTOMER }
                        PayerChip("Platí pořadatel", payer == Payer.PROMOTER, Modifier.weight(1f)) { payer = Payer.PROMOTER }
                    }
                }
                item {
                    // Enabled only when the name has non-whitespace text. On click the limit text
                    // becomes an Int or null, so "500" gives 500 while an empty or non-numeric
                    // entry such as "5 00" creates the account with no limit. Name and limit are
                    // reset afterwards, but the payer choice is kept for the next account.
                    TenderButton(
                        "Založit účet",
                        Palette.CARD,
                        enabled = name.isNotBlank(),
                        onClick = { onCreateCustomer(name, limit.toIntOrNull(), payer); name = ""; limit = "" },
                        modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                    )
                }
                item {
                    Text("→ poté karty načteš jednu po druhé (camera nezhasne)", color = Palette.MUTED, fontSize = 13.sp)
                }
                // Open tabs are keyed by tabId so rows keep their identity as the list changes; a
                // tab with no cards shows a dash instead of a count, and tapping a row opens its
                // detail.
                items(tabs, key = { it.tabId }) { tab ->
                    val cards = if (tab.cardCount == 0) "—" else "karty: ${tab.cardCount}"
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clickable { onOpenDetail(tab) }
                            .padding(vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(Modifier.weight(1f)) {
                            Text(tab.customerName, color = androidx.compose.ui.graphics.Color.White, fontSize = 17.sp)
                            Text(cards, color = Palette.MUTED, fontSize = 13.sp)
                        }
                        Text(
                            Czk(tab.totalCzk).toString(),
                            color = androidx.compose.ui.graphics.Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                    HorizontalDivider(color = Palette.TILE)
                }
                // The empty-list message comes after the form, so the creation controls stay
                // visible even when no tabs are open.
                if (tabs.isEmpty()) {
                    item { Text("Žádné otevřené účty.", color = Palette.MUTED, fontSize = 15.sp) }
                }
            }
        }
    }
}

/**
 * Selection changes only the look: the selected chip gets the card colour with bold white text,
 * the other gets the tile colour with muted text, and the fixed 48 dp height keeps both chips the
 * same size.
 */
@Composable
internal fun PayerChip(label: String, selected: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Box(
        modifier
            .height(48.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(if (selected) Palette.CARD else Palette.TILE)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            label,
            color = if (selected) androidx.compose.ui.graphics.Color.White else Palette.MUTED,
            fontSize = 14.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
        )
    }
}
