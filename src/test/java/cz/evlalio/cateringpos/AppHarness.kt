package cz.evlalio.cateringpos

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import cz.evlalio.cateringpos.data.db.CateringDatabase
import cz.evlalio.cateringpos.di.AppModule
import cz.evlalio.cateringpos.ui.MainActivity
import java.io.File
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice

/** What the tests share: the app's context and database, starting it, waiting for the screen. */
object AppHarness {
    val context: Context get() = ApplicationProvider.getApplicationContext()

    /** The app's own database file, opened the way the app's module opens it. */
    fun database(): CateringDatabase = AppModule.database(context)

    /**
     * Each call opens its own database and closes it even if the block throws.
     */
    fun <T> db(block: suspend CateringDatabase.() -> T): T {
        val db = database()
        try { return runBlocking { db.block() } } finally { db.close() }
    }

    private val launched = mutableListOf<ActivityScenario<MainActivity>>()

    /** The activity of the latest [launch]. */
    val scenario: ActivityScenario<MainActivity> get() = launched.last()

    /**
     * Every launch is recorded, so closeAll() can close it and scenario can return the latest one.
     */
    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also { launched += it }

    /** Closes what the test launched, so that no activity of it is left for Compose to wait on. */
    fun closeAll() {
        // runCatching keeps one failing close from stopping the rest.
        launched.forEach { runCatching { it.close() } }
        launched.clear()
    }

    /** The activity's view model of type [T], the one its screens use. */
    inline fun <reified T : ViewModel> viewModel(scenario: ActivityScenario<MainActivity>): T {
        var vm: T? = null
        // onActivity runs synchronously, so vm is set before the return, and the activity's own
        // store yields the same instance its screens use.
        scenario.onActivity { vm = ViewModelProvider(it)[T::class.java] }
        return vm!!
    }

    /** Starts a stand-in from stubs/ and returns it with the port it prints. */
    fun startStub(script: String, vararg args: String): Pair<Process, Int> {
        // With port 0 the script picks a free port. Its first stdout line must be "listening on
        // <port>".
        val process = ProcessBuilder(listOf("python3", File("stubs", script).path, "--port", "0") + args)
            .redirectError(ProcessBuilder.Redirect.INHERIT).start()
        val line = process.inputStream.bufferedReader().readLine() ?: error("$script did not start")
        // For example, "listening on 43127" gives 43127. Any other line makes toInt() throw.
        return process to line.removePrefix("listening on ").trim().toInt()
    }

    /** Lets the app use Bluetooth and gives the phone one bonded printer, as Android settings would. */
    fun bondPrinter(mac: String, name: String): BluetoothDevice {
        shadowOf(context as Application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val device = ShadowBluetoothDevice.newInstance(mac).also { shadowOf(it).setName(name) }
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // This replaces the bonded set, so afterwards this device is the only bonded one.
        shadowOf(adapter).setBondedDevices(setOf(device))
        return device
    }
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 10_000) {
    waitUntil(timeoutMs) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
}

fun ComposeTestRule.tap(text: String, substring: Boolean = false) {
    waitForText(text, substring)
    // When several nodes match, the first one is clicked.
    onAllNodesWithText(text, substring)[0].performClick()
    waitForIdle()
}

/** Orders the products on the till and pays the exact [total] in cash. */
fun ComposeTestRule.sellForCash(total: String, vararg products: String) {
    products.forEach { tap(it) }
    tap("ZAPLATIT $total")
    tap("HOTOVĚ")
    // Text is matched exactly, so the spacing here must match the button's label.
    tap("PŘESNĚ  $total")
    // The test waits until the till is back, ready for the next order.
    waitForText("ZAPLATIT")
}

/** Types a code into the scanner (as a keyboard-wedge reader does) and submits it. */
fun ComposeTestRule.scan(code: String) {
    waitForText("NAČÍST")
    onNodeWithText("Kód").performTextInput(code)
    tap("NAČÍST")
}

/** Pairs the app with the stall server stand-in at [url] from the settings screen. */
fun ComposeTestRule.pair(url: String) {
    tap("NASTAVENÍ")
    tap("NASKENOVAT QR")
    // The QR text is fetched from the server's /pair-qr and typed in as a scanner would type it.
    scan(java.net.URL("$url/pair-qr").readText())
    // The test returns only once the configuration has been pulled after pairing, not just after
    // the token arrives.
    waitForText("Nastavení staženo ze serveru ✓")
}

/** Runs what the main looper holds, so that coroutines on the main thread go on while a test waits. */
fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()

/** System back, as the user presses it. */
fun ComposeTestRule.activityBack() {
    AppHarness.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
    waitForIdle()
}
