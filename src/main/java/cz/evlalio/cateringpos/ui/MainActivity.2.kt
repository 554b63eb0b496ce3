package cz.evlalio.cateringpos.ui

import android.Manifest
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

private const val GRID_COLUMNS = 4

// Výška dotykové dlaždice.
private val TILE_HEIGHT = 116.dp

/**
 * Hlavní složitelná komponenta. Drží [AdminViewModel] a [SaleViewModel].
 * Systémové zpět z podobrazovky vrátí domů.
 */
@Composable
fun AppRoot() {
    var screen by remember { mutableStateOf(Screen.HOME) }
    fun goHome() {
        screen = Screen.HOME
    }
    // The handler is off on HOME, so system back there falls through to the default behaviour and
    // leaves the activity.
    BackHandler(enabled = screen != Screen.HOME) { goHome() }

    // Both view models are created here, outside the when branches, so their state survives moving
    // between screens. SaleScreen and AdminScreen get the same instances each time.
    val adminVm: AdminViewModel = hiltViewModel()
    val saleVm: SaleViewModel = hiltViewModel()

    // Oprávnění BLUETOOTH_CONNECT se žádá až od API 31; na starších verzích se tiskárny načtou hned.
    val btPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        if (granted || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            adminVm.loadPairedPrinters()
        }
    }

    when (screen) {
        Screen.HOME -> HomeScreen(
            onOpenSale = { screen = Screen.SALE },
            onOpenTabs = { screen = Screen.TABS },
            onOpenVouchers = { screen = Screen.VOUCHERS },
            onOpenCloseout = { screen = Screen.CLOSEOUT },
            onOpenAdmin = { screen = Screen.ADMIN },
        )
        Screen.SALE -> SaleScreen(saleVm)
        Screen.TABS -> TabsScreen(
            onBack = ::goHome,
            // Vyrovnání účtu pokračuje na obrazovce prodeje.
            onSettleTab = { tabId, name, czk ->
                saleVm.startSettlement(tabId, name, czk)
                screen = Screen.SALE
            },
        )
        Screen.VOUCHERS -> VouchersScreen(onBack = ::goHome)
        Screen.CLOSEOUT -> CloseoutScreen(onBack = ::goHome)
        Screen.ADMIN -> AdminScreen(
            viewModel = adminVm,
            onConnectPrinter = {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Android 12 (API 31) and newer require the runtime BLUETOOTH_CONNECT
                    // permission before paired devices can be read. The printers load only from
                    // the launcher callback after the user answers.
                    btPermissionLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT)
                } else {
                    adminVm.loadPairedPrinters()
                }
            },
            onHome = ::goHome,
            onOpenTabs = { screen = Screen.TABS },
            onOpenVouchers = { screen = Screen.VOUCHERS },
            onOpenCloseout = { screen = Screen.CLOSEOUT },
        )
    }
}
