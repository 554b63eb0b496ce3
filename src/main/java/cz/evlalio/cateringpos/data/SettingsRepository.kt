/*
 * Keeps the till's pairing, payment and printer settings in a private SharedPreferences file and
 * mirrors each group in a StateFlow, so readers get the current values and every later save. Each
 * flow is seeded once from the stored values when the singleton is built. Each save method writes
 * its group's keys in one editor with apply() and then replaces the flow value, so observers see
 * the change before the asynchronous write reaches disk. Absent keys read as empty strings, false,
 * port 9100 or the default enum constants.
 */
package cz.evlalio.cateringpos.data

import android.content.Context
import android.content.SharedPreferences
import cz.evlalio.cateringpos.printer.EscPos
import cz.evlalio.cateringpos.printer.PaperWidth
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Nastavení pokladny (server, párování, platby, tiskárna) v SharedPreferences aplikace,
 * takže přežijí restart. Každá hodnota je zároveň k dispozici jako StateFlow.
 */
@Singleton
class SettingsRepository @Inject constructor(
    @ApplicationContext context: Context,
) {
    /**
     * One file, named "catering-pos", holds every key listed in the companion object.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("catering-pos", Context.MODE_PRIVATE)

    /**
     * orEmpty only satisfies the nullable return type, because the default is already "". An empty
     * URL makes isPaired() false.
     */
    private val _serverUrl = MutableStateFlow(prefs.getString(KEY_SERVER_URL, "").orEmpty())
    val serverUrl: StateFlow<String> = _serverUrl.asStateFlow()

    private val _deviceToken = MutableStateFlow(prefs.getString(KEY_DEVICE_TOKEN, "").orEmpty())
    val deviceToken: StateFlow<String> = _deviceToken.asStateFlow()

    private val _payment = MutableStateFlow(
        PaymentSettings(
            sumUpConfigured = prefs.getBoolean(KEY_SUMUP_CONFIGURED, false),
            sumUpAffiliateKey = prefs.getString(KEY_SUMUP_KEY, "").orEmpty(),
            iban = prefs.getString(KEY_IBAN, "").orEmpty(),
            fioToken = prefs.getString(KEY_FIO_TOKEN, "").orEmpty(),
        ),
    )
    val payment: StateFlow<PaymentSettings> = _payment.asStateFlow()

    /**
     * A stored enum name that matches no constant, or the empty default, makes valueOf throw;
     * runCatching turns that into the fallback PC852 or MM58.
     */
    private val _printer = MutableStateFlow(
        PrinterSettings(
            host = prefs.getString(KEY_PRINTER_HOST, "").orEmpty(),
            port = prefs.getInt(KEY_PRINTER_PORT, 9100),
            codePage = runCatching { EscPos.CodePage.valueOf(prefs.getString(KEY_CODE_PAGE, "").orEmpty()) }
                .getOrDefault(EscPos.CodePage.PC852),
            btMac = prefs.getString(KEY_BT_MAC, "").orEmpty(),
            btName = prefs.getString(KEY_BT_NAME, "").orEmpty(),
            paperWidth = runCatching { PaperWidth.valueOf(prefs.getString(KEY_PAPER_WIDTH, "").orEmpty()) }
                .getOrDefault(PaperWidth.MM58),
        ),
    )
    val printer: StateFlow<PrinterSettings> = _printer.asStateFlow()

    fun savePrinter(settings: PrinterSettings) {
        prefs.edit()
            .putString(KEY_PRINTER_HOST, settings.host)
            .putInt(KEY_PRINTER_PORT, settings.port)
            .putString(KEY_CODE_PAGE, settings.codePage.name)
            .putString(KEY_BT_MAC, settings.btMac)
            .putString(KEY_BT_NAME, settings.btName)
            .putString(KEY_PAPER_WIDTH, settings.paperWidth.name)
            .apply()
        // The flow is updated right away and does not wait for apply() to finish writing the file.
        _printer.value = settings
    }

    fun savePayment(settings: PaymentSettings) {
        prefs.edit()
            .putBoolean(KEY_SUMUP_CONFIGURED, settings.sumUpConfigured)
            .putString(KEY_SUMUP_KEY, settings.sumUpAffiliateKey)
            .putString(KEY_IBAN, settings.iban)
            .putString(KEY_FIO_TOKEN, settings.fioToken)
            .apply()
        _payment.value = settings
    }

    /** Uloží adresu serveru a přístupový token získaný spárováním. */
    fun savePairing(url: String, token: String) {
        // The URL and token go into one edit, so the file never holds a new URL with the old
        // token.
        prefs.edit().putString(KEY_SERVER_URL, url).putString(KEY_DEVICE_TOKEN, token).apply()
        _serverUrl.value = url
        _deviceToken.value = token
    }

    /** Zapomene token; adresa serveru zůstává. */
    fun clearPairing() {
        // Only the token key is removed, so isPaired() turns false while serverUrl keeps its value
        // for the next pairing.
        prefs.edit().remove(KEY_DEVICE_TOKEN).apply()
        _deviceToken.value = ""
    }

    /**
     * Both values must be non-blank. For example, a stored URL with a cleared token gives false.
     */
    fun isPaired(): Boolean = _serverUrl.value.isNotBlank() && _deviceToken.value.isNotBlank()

    /**
     * These strings are the keys in the stored file; if one is renamed, its old value is no longer
     * found and reads back as the default.
     */
    private companion object {
        const val KEY_SERVER_URL = "server_url"
        const val KEY_DEVICE_TOKEN = "device_token"
        const val KEY_SUMUP_CONFIGURED = "sumup_configured"
        const val KEY_SUMUP_KEY = "sumup_affiliate_key"
        const val KEY_IBAN = "iban"
        const val KEY_FIO_TOKEN = "fio_token"
        const val KEY_PRINTER_HOST = "printer_host"
        const val KEY_PRINTER_PORT = "printer_port"
        const val KEY_CODE_PAGE = "printer_code_page"
        const val KEY_BT_MAC = "printer_bt_mac"
        const val KEY_BT_NAME = "printer_bt_name"
        const val KEY_PAPER_WIDTH = "printer_paper_width"
    }
}
