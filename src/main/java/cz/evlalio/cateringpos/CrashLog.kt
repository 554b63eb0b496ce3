/*
 * Saves the latest uncaught exception to a text file in the app's files directory, where it can
 * later be read or deleted. install chains onto the previous default handler: it writes the time,
 * thread, app version and stack trace, then passes the error on. lastCrash and clear use the same
 * file, and idOf and versionIn parse the text that lastCrash returns.
 */
package cz.evlalio.cateringpos

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Zapisuje poslední nezachycenou výjimku do souboru v interním úložišti aplikace.
 */
object CrashLog {

    private const val FILE = "last-crash.txt"
    private val stamp = SimpleDateFormat("d.M.yyyy HH:mm:ss", Locale("cs"))

    fun install(context: Context) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            // Chyba při zápisu se ignoruje, původní handler se zavolá vždy.
            runCatching { write(context, thread, error) }
            // Runs after the write, so any earlier crash handling still happens; it is skipped
            // when no handler was set.
            previous?.uncaughtException(thread, error)
        }
    }

    private fun appVersion(context: Context): String = runCatching {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "?"
    }.getOrDefault("?")

    private fun write(context: Context, thread: Thread, error: Throwable) {
        // writeText replaces the file, so only the newest crash is kept.
        File(context.filesDir, FILE).writeText(
            buildString {
                appendLine(stamp.format(Date()))
                appendLine("vlákno: ${thread.name}")
                // versionIn searches for this exact prefix, so both must change together.
                appendLine("verze: ${appVersion(context)}")
                appendLine()
                appendLine(error.stackTraceToString())
            },
        )
    }

    fun lastCrash(context: Context): String? {
        val file = File(context.filesDir, FILE)
        return if (file.exists()) file.readText() else null
    }

    /** Krátký otisk záznamu: hash textu jako osmimístné šestnáctkové číslo. */
    fun idOf(trace: String): String =
        trace.hashCode().toUInt().toString(16).padStart(8, '0')

    /** Verze aplikace uvedená v záznamu, nebo prázdný řetězec. */
    fun versionIn(trace: String): String =
        trace.lineSequence()
            .firstOrNull { it.startsWith("verze: ") }
            ?.removePrefix("verze: ")
            ?.trim()
            .orEmpty()

    fun clear(context: Context) {
        File(context.filesDir, FILE).delete()
    }
}
