/*
 * Pairs the till with a stall server. parseQr turns scanned text into a PairingQr, and pair posts
 * the QR's secret with this device's id and name to the server's /api/pair and returns the token
 * the server issues. An expired QR, a non-2xx status, an I/O error and an unreadable response each
 * come back as Result.Failed with a message, so callers only branch on the result type.
 */
package cz.evlalio.cateringpos.sync

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Párování pokladny se serverem podle QR kódu z webu stánku (`POST /api/pair`).
 * Server za tajemství z QR vydá přístupový token zařízení.
 */
class PairingClient @Inject constructor(
    @Named("deviceId") private val deviceId: String,
) {
    /**
     * Unknown keys are ignored, so extra fields in a QR or in the server's reply do not make
     * decoding fail.
     */
    private val json = Json { ignoreUnknownKeys = true }

    sealed interface Result {
        data class Ok(val serverUrl: String, val token: String) : Result
        data class Failed(val reason: String) : Result
    }

    @Serializable
    private data class PairRequest(val secret: String, val deviceId: String, val deviceName: String)

    @Serializable
    private data class PairResponse(val token: String, val serverUrl: String? = null)

    /** The JSON of a pairing QR, or null when the text is not one. */
    fun parseQr(raw: String): PairingQr? =
        runCatching { json.decodeFromString<PairingQr>(raw.trim()) }.getOrNull()
            ?.takeIf { it.url.isNotBlank() && it.secret.isNotBlank() }

    /** A QR is valid until its expiresAt (epoch millis); one without it is refused. */
    suspend fun pair(qr: PairingQr, deviceName: String, now: Long = System.currentTimeMillis()): Result {
        // Checked before any network call. An expiresAt equal to now already counts as expired,
        // e.g. expiresAt 1000 with now 1000 fails.
        if (qr.expiresAt <= now) return Result.Failed("Párovací QR kód vypršel — vygeneruj nový")
        return withContext(Dispatchers.IO) {
            // Trailing slashes are trimmed so that "/api/pair" is appended without a double slash.
            // The trimmed base is also the fallback server URL.
            val base = qr.url.trimEnd('/')
            val connection = URL("$base/api/pair").openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.connectTimeout = 10_000
                connection.readTimeout = 20_000
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use {
                    it.write(json.encodeToString(PairRequest(qr.secret, deviceId, deviceName)).toByteArray(Charsets.UTF_8))
                }
                // Reading responseCode sends the request. Any status outside 2xx, e.g. 404, fails
                // with that code and the body is never read.
                val code = connection.responseCode
                if (code !in 200..299) return@withContext Result.Failed("Server párování odmítl ($code)")
                val response = json.decodeFromString<PairResponse>(connection.inputStream.bufferedReader().readText())
                // A missing or blank serverUrl in the reply falls back to the QR's base URL.
                Result.Ok(response.serverUrl?.takeIf { it.isNotBlank() } ?: base, response.token)
            } catch (e: IOException) {
                // An IOException may carry no message, so a fixed text stands in.
                Result.Failed(e.message ?: "Server neodpovídá")
            } catch (e: SerializationException) {
                Result.Failed("Server poslal neplatnou odpověď")
            } finally {
                // Runs on every path out of try, including the early return for a non-2xx status.
                connection.disconnect()
            }
        }
    }
}
