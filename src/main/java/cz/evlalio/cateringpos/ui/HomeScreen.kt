/*
 * Draws the sales home screen: today's total, closeout figures, a count of unsynced sales and
 * buttons that lead to other screens. HomeScreen gets a CloseoutViewModel from Hilt, collects its
 * state and asks it to refresh. It then hands that state and the navigation callbacks to
 * HomeScreenContent, which keeps no state of its own and draws whatever Closeout it is given, or
 * null. Figure renders one labelled amount.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.evlalio.cateringpos.data.Closeout
import cz.evlalio.cateringpos.data.model.Czk

@Composable
fun HomeScreen(
    model: CloseoutViewModel = hiltViewModel(),
    onOpenSale: () -> Unit,
    onOpenTabs: () -> Unit,
    onOpenVouchers: () -> Unit,
    onOpenCloseout: () -> Unit,
    onOpenAdmin: () -> Unit,
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, and each
    // new Closeout it emits recomposes the screen.
    val state by model.state.collectAsStateWithLifecycle()
    // The figures are read again each time the home screen is shown, so they include the last sales.
    LaunchedEffect(model) { model.refresh() }
    // HomeScreenContent receives only plain values and callbacks, so it never reaches the view
    // model itself.
    HomeScreenContent(state, onOpenSale, onOpenTabs, onOpenVouchers, onOpenCloseout, onOpenAdmin)
}

/**
 * A null closeout means no figures are loaded yet. Every amount then falls back to zero and the
 * unsynced-sales line is hidden.
 */
@Composable
fun HomeScreenContent(
    closeout: Closeout?,
    onOpenSale: () -> Unit,
    onOpenTabs: () -> Unit,
    onOpenVouchers: () -> Unit,
    onOpenCloseout: () -> Unit,
    onOpenAdmin: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text("PRODÁNO DNES", color = Palette.MUTED, fontSize = 14.sp)
        // Without a closeout this shows the text of Czk.ZERO, formatted by Czk's own toString like
        // every other money value here.
        Text(
            text = (closeout?.total ?: Czk.ZERO).toString(),
            color = Color.White,
            fontSize = 56.sp,
            fontWeight = FontWeight.Bold,
        )

        // Closeout figures: cash in the till, unpaid tabs and order count; zero until a closeout is loaded.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp, bottom = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Figure("V kase", closeout?.cash ?: Czk.ZERO, modifier = Modifier.weight(1f))
            Figure("Nezaplaceno", closeout?.onTabs ?: Czk.ZERO, modifier = Modifier.weight(1f))
            // The sale count is wrapped in Czk so that Figure takes one type, and isCount makes
            // Figure print the bare number instead of the money text. For example, saleCount 7
            // becomes Czk(7) and is shown as 7.
            Figure("Objednávek", Czk(closeout?.saleCount ?: 0), modifier = Modifier.weight(1f), isCount = true)
        }

        // Unsynced sales, shown only when there are any.
        if (closeout != null && closeout.unsyncedSales > 0) {
            // closeout is a val parameter, so after the null check above it is smart-cast and its
            // fields can be read directly.
            Text(
                "${closeout.unsyncedSales} objednávek zatím neodesláno na server",
                color = Palette.MUTED,
                fontSize = 14.sp,
                modifier = Modifier.padding(bottom = 12.dp),
            )
        }

        // The sale button spans the full width at 88 dp, taller than the 64 dp buttons below it.
        TenderButton(
            "KASA",
            Palette.CASH,
            modifier = Modifier
                .fillMaxWidth()
                .height(88.dp),
            onClick = onOpenSale,
        )
        // weight(1f) on both buttons splits the row's width evenly between them, minus the 8 dp
        // gap.
        Row(
            modifier = Modifier
                .padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            TenderButton("ÚČTY", Palette.TAB, modifier = Modifier
                .weight(1f)
                .height(64.dp), onClick = onOpenTabs)
            TenderButton("LÍSTKY", Palette.VOUCHER, modifier = Modifier
                .weight(1f)
                .height(64.dp), onClick = onOpenVouchers)
        }
        Row(
            modifier = Modifier
                .padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            TenderButton("UZÁVĚRKA", Palette.CARD, modifier = Modifier
                .weight(1f)
                .height(64.dp), onClick = onOpenCloseout)
            TenderButton("NASTAVENÍ", Palette.NEUTRAL, modifier = Modifier
                .weight(1f)
                .height(64.dp), onClick = onOpenAdmin)
        }
    }
}

/** Label above, semi-bold number below. */
@Composable
private fun Figure(label: String, value: Czk, modifier: Modifier = Modifier, isCount: Boolean = false) {
    // The caller's modifier carries weight(1f), so the three figures share their row equally.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(label, color = Palette.MUTED, fontSize = 13.sp)
        // value.value is the raw number inside Czk, used only for counts. Money amounts go through
        // Czk.toString.
        Text(
            text = if (isCount) value.value.toString() else value.toString(),
            color = Color.White,
            fontSize = 22.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
