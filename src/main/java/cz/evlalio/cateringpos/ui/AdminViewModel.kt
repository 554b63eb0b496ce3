/*
 * Backs the admin screen by keeping one AdminUiState in a MutableStateFlow and replacing it with a
 * modified copy after every action. Printer, server URL, payment and pairing values are seeded
 * from SettingsRepository at construction and re-read from it after each save, so the screen shows
 * what was stored. Pairing feeds pullStallConfig, which, like the crash upload, needs the stored
 * server URL and device token. Fields such as toast, pairStatus, syncResult and printResult carry
 * one-off messages for the screen; the toast is cleared through dismissToast.
 */
package cz.evlalio.cateringpos.ui

import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Build

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cz.evlalio.cateringpos.CrashLog
import cz.evlalio.cateringpos.data.SettingsRepository
import cz.evlalio.cateringpos.data.db.ProductDao
import cz.evlalio.cateringpos.printer.EscPos
import cz.evlalio.cateringpos.printer.PaperWidth
import cz.evlalio.cateringpos.printer.Printer
import cz.evlalio.cateringpos.printer.PrinterFactory
import cz.evlalio.cateringpos.sync.CrashReport
import cz.evlalio.cateringpos.sync.PairingClient
import cz.evlalio.cateringpos.sync.SyncClient

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the application Context rather than an Activity one, so keeping it for the ViewModel's
 * lifetime does not retain a screen.
 */
class AdminViewModel @Inject constructor(
    private val productDao: ProductDao,
    private val settingsRepository: SettingsRepository,
    private val syncClient: SyncClient,
    private val pairingClient: PairingClient,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    /**
     * Read-only view of _state; every change in this class is a read-then-copy of _state.value,
     * which this property then emits.
     */
    val state: StateFlow<AdminUiState>
    private val _state: MutableStateFlow<AdminUiState>

    init {
        // Seeded synchronously from the repository's current values; activeProducts keeps its
        // AdminUiState default until the DAO's first emission arrives.
        _state = MutableStateFlow(
            AdminUiState(
                printer = settingsRepository.printer.value,
                serverUrl = settingsRepository.serverUrl.value,
                payment = settingsRepository.payment.value,
                paired = settingsRepository.isPaired(),
                crashLog = crashText(),
            )
        )
        state = _state.asStateFlow()
        // Collected only once the state exists: a first list can arrive before init returns.
        viewModelScope.launch {
            // Each emission recounts from scratch: a list of 5 products with 3 active sets
            // activeProducts to 3. Collection runs until viewModelScope is cancelled.
            productDao.observeAll().collect { products ->
                _state.value = _state.value.copy(activeProducts = products.count { it.active })
            }
        }
        // Runs once per ViewModel instance; since the upload never clears the local log, the same
        // crash can be sent again by a later instance.
        viewModelScope.launch { uploadPendingCrash() }
    }

    /**
     * Pokud je zařízení spárované, odešle poslední zaznamenaný pád na server.
     * Záznam pádu zůstává lokálně i po odeslání.
     */
    private suspend fun uploadPendingCrash() {
        // No recorded crash means nothing to send and no state change.
        val content = CrashLog.lastCrash(context) ?: return
        val serverUrl = settingsRepository.serverUrl.value
        val token = settingsRepository.deviceToken.value
        // Bez spárování se hlášení neodesílá.
        if (serverUrl.isBlank() || token.isBlank()) return

        // appId and version are extracted from the crash text itself; createdAt is the upload
        // time, not the time of the crash.
        val report = CrashReport(
            appId = CrashLog.idOf(content),
            device = deviceName(),
            version = CrashLog.versionIn(content),
            createdAt = System.currentTimeMillis(),
            content = content,
        )
        // Only success produces a toast; a failed upload is silent and is not retried here.
        if (syncClient.reportCrash(serverUrl, token, report)) {
            _state.value = _state.value.copy(toast = "Hlášení pádu odesláno na server")
        }
    }

    /**
     * Called only at init, so a crash recorded later is not shown until a new ViewModel is
     * created.
     */
    private fun crashText(): String? = CrashLog.lastCrash(context)

    fun onCrashCopied() {
        _state.value = _state.value.copy(toast = "Hlášení zkopírováno do schránky")
    }

    fun clearCrash() {
        // Deleting the stored log as well as the state field keeps both the screen and the next
        // uploadPendingCrash from seeing it.
        CrashLog.clear(context)
        _state.value = _state.value.copy(crashLog = null)
    }

    /** Načte spárovaná Bluetooth zařízení systému, aby šla vybrat v pickeru tiskárny. */
    fun loadPairedPrinters() {
        // The safe cast yields null instead of throwing when the service is absent or of another
        // type, which joins the null-adapter branch below.
        val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        val adapter = manager?.adapter
        if (adapter == null) {
            _state.value = _state.value.copy(toast = "Telefon nemá Bluetooth")
            return
        }
        // bondedDevices can throw when the Bluetooth permission is missing, so any failure empties
        // the list and shows a permission toast, and the empty-list hint below is not shown.
        val devices = try {
            // Devices without a name are listed under their MAC address, which also serves as the
            // stored identifier.
            adapter.bondedDevices.map { PairedPrinter(it.name ?: it.address, it.address) }
        } catch (e: Throwable) {
            // Bez oprávnění k Bluetooth seznam nejde načíst.
            _state.value = _state.value.copy(pairedPrinters = emptyList(), toast = "Chybí oprávnění k Bluetooth")
            return
        }.sortedBy { it.name }
        // A non-empty list sets toast to null, which also removes any earlier toast still showing.
        _state.value = _state.value.copy(
            pairedPrinters = devices,
            toast = if (devices.isEmpty()) "Žádné spárované zařízení — spáruj tiskárnu v nastavení Androidu" else null,
        )
    }

    fun selectPrinter(printer: PairedPrinter) {
        val current = settingsRepository.printer.value
        // Only MAC and name are replaced; paper width, code page and other printer fields are kept
        // from the current settings.
        settingsRepository.savePrinter(current.copy(btMac = printer.mac, btName = printer.name))
        _state.value = _state.value.copy(printer = settingsRepository.printer.value, toast = "Tiskárna: ${printer.name}")
    }

    fun clearPrinter() {
        val current = settingsRepository.printer.value
        // Empty strings for MAC and name stand for no selected printer; the other printer fields
        // stay as they were.
        settingsRepository.savePrinter(current.copy(btMac = "", btName = ""))
        _state.value = _state.value.copy(printer = settingsRepository.printer.value)
    }

    fun setPaperWidth(width: PaperWidth) {
        val current = settingsRepository.printer.value
        settingsRepository.savePrinter(current.copy(paperWidth = width))
        _state.value = _state.value.copy(printer = settingsRepository.printer.value)
    }

    fun startPairingScan() {
        // Resetting pairStatus keeps an earlier error or success message from showing during a new
        // scan.
        _state.value = _state.value.copy(scanning = true, pairStatus = null)
    }

    fun cancelPairingScan() {
        _state.value = _state.value.copy(scanning = false)
    }

    /**
     * Spáruje pokladnu se serverem podle naskenovaného QR kódu. Po úspěchu se ihned stáhne
     * i nastavení tiskárny a platby.
     */
    fun onPairingQrScanned(raw: String) {
        val qr = pairingClient.parseQr(raw)
        // scanning is left true here, so the scanner stays open for another attempt.
        if (qr == null) {
            _state.value = _state.value.copy(pairStatus = "Tohle není párovací QR kód")
            return
        }
        _state.value = _state.value.copy(scanning = false, pairStatus = "Páruji…")
        viewModelScope.launch {
            when (val result = pairingClient.pair(qr, deviceName())) {
                is PairingClient.Result.Ok -> {
                    // Saved before pullStallConfig runs, because that method reads the URL and
                    // token from the repository, not from this result.
                    settingsRepository.savePairing(result.serverUrl, result.token)
                    _state.value = _state.value.copy(
                        serverUrl = result.serverUrl,
                        paired = true,
                        pairStatus = "Spárováno ✓ — stahuji nastavení",
                    )
                    pullStallConfig()
                }
                is PairingClient.Result.Failed -> {
                    _state.value = _state.value.copy(pairStatus = result.reason)
                }
            }
        }
    }

    /** Zruší spárování se serverem. */
    fun unpair() {
        settingsRepository.clearPairing()
        _state.value = _state.value.copy(paired = false, pairStatus = "Odpojeno od serveru")
    }

    /** Stáhne ze serveru nastavení stánku a obnoví podle něj tiskárnu a platby. */
    fun pullStallConfig() {
        val serverUrl = settingsRepository.serverUrl.value
        val token = settingsRepository.deviceToken.value
        // Either value blank stops before any network call.
        if (serverUrl.isBlank() || token.isBlank()) {
            _state.value = _state.value.copy(pairStatus = "Nejdřív spáruj se serverem")
            return
        }
        viewModelScope.launch {
            when (val result = syncClient.pullStallConfig(serverUrl, token)) {
                is SyncClient.Result.Failed -> {
                    _state.value = _state.value.copy(pairStatus = "Server: ${result.reason}")
                }
                else -> {
                    _state.value = _state.value.copy(
                        printer = settingsRepository.printer.value,
                        payment = settingsRepository.payment.value,
                        pairStatus = "Nastavení staženo ze serveru ✓",
                    )
                }
            }
        }
    }

    /** Jméno zařízení posílané serveru: model telefonu, jinak výchozí název. */
    private fun deviceName(): String =
        Build.MODEL?.takeIf { it.isNotBlank() } ?: "Pokladna"

    fun syncNow() {
        // The URL comes from the UI state, which is set at init and after a successful pairing.
        val url = _state.value.serverUrl
        _state.value = _state.value.copy(syncing = true, syncResult = null)
        viewModelScope.launch {
            // The when covers all three results. For example, Ok with 12 sales and 2
            // double-redeemed tickets gives "Odesláno 12 prodejů · 2 lístků použito dvakrát".
            val message = when (val result = syncClient.push(url)) {
                is SyncClient.Result.Ok -> buildString {
                    append("Odesláno ${result.sales} prodejů")
                    if (result.doubleRedeemed.isNotEmpty()) {
                        append(" · ${result.doubleRedeemed.size} lístků použito dvakrát")
                    }
                }
                is SyncClient.Result.Failed -> result.reason
                SyncClient.Result.NothingToDo -> "Vše je odesláno"
            }
            _state.value = _state.value.copy(syncing = false, syncResult = message)
        }
    }

    fun testPrint() {
        // Uses the printer settings as they are in the UI state at the moment of the call.
        val settings = _state.value.printer
        if (!settings.isConfigured()) {
            _state.value = _state.value.copy(printResult = "Zadej adresu tiskárny")
            return
        }

        viewModelScope.launch {
            // The ticket is encoded with the configured code page and the rules are sized to the
            // paper width's column count, so the output shows whether accented text and line width
            // come out right.
            val ticket = EscPos(settings.codePage)
                .init()
                .align(EscPos.Align.CENTER)
                .size(3, 3)
                .bold(true)
                .line("#88")
                .bold(false)
                .size(1, 1)
                .line("ZKOUŠKA TISKU")
                .align(EscPos.Align.LEFT)
                .rule(settings.paperWidth.columns)
                .size(1, 2)
                .line("1x  Guláš s knedlíkem")
                .line("2x  Klobása")
                .size(1, 1)
                .rule(settings.paperWidth.columns)
                .buzzer()
                .cut()
            // A null printer is possible even after isConfigured passed, and is reported instead
            // of printing.
            val printer = PrinterFactory.forSettings(context, settings)
            if (printer == null) {
                _state.value = _state.value.copy(printResult = "Není vybraná tiskárna")
                return@launch
            }
            _state.value = _state.value.copy(
                printResult = when (val result = printer.print(ticket.bytes())) {
                    is Printer.Result.Ok -> "Vytištěno — zkontroluj háčky a čárky"
                    is Printer.Result.Failed -> result.reason
                },
            )
        }
    }

    /**
     * Only the toast is cleared; the other status messages stay until their own actions replace
     * them.
     */
    fun dismissToast() {
        _state.value = _state.value.copy(toast = null)
    }
}
