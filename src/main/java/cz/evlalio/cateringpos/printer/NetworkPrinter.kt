/*
 * Sends a finished byte payload to a network printer over a plain TCP socket on the IO dispatcher.
 * Each attempt in print opens a fresh socket, writes and flushes everything, and returns Ok on the
 * first success. If every attempt fails, print returns Failed with the last error. probe only
 * tests that a connection opens.
 */
package cz.evlalio.cateringpos.printer

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Tisk přes raw socket na LAN tiskárnu (výchozí port 9100 – JetDirect / „socket printing").
 *
 * Robustnost:
 *  - TCP_NODELAY, socket timeout, explicitní connect timeout,
 *  - retry s lineárním backoffem,
 *  - soket je vždycky uzavřen (use).
 */
class NetworkPrinter(
    private val host: String,
    private val port: Int = 9100,
    private val connectTimeoutMs: Int = 6_000,
    private val writeTimeoutMs: Int = 8_000,
    private val attempts: Int = 3,
) : Printer {

    override suspend fun print(payload: ByteArray): Printer.Result = withContext(Dispatchers.IO) {
        var lastError: Throwable? = null
        for (attempt in 0 until attempts) {
            try {
                Socket().use { socket ->
                    socket.soTimeout = writeTimeoutMs
                    socket.tcpNoDelay = true
                    socket.connect(InetSocketAddress(host, port), connectTimeoutMs)
                    val out = socket.getOutputStream()
                    out.write(payload)
                    out.flush()
                }
                // Success means write and flush returned; nothing is read back from the printer.
                return@withContext Printer.Result.Ok
            } catch (e: IOException) {
                // Only IOException is retried; any other exception leaves print at once.
                lastError = e
            }
            // No pause follows the last attempt; with the default three attempts the waits are 400
            // ms, then 800 ms.
            if (attempt < attempts - 1) delay(RETRY_BACKOFF_MS * (attempt + 1))
        }
        Printer.Result.Failed("Tiskárna $host:$port neodpovídá", lastError)
    }

    /** Test připojení. */
    suspend fun probe(): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            Socket().use { it.connect(InetSocketAddress(host, port), connectTimeoutMs) }
        }.isSuccess
    }

    private companion object {
        const val RETRY_BACKOFF_MS = 400L
    }
}
