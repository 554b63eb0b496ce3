package cz.evlalio.cateringpos.data

import android.content.Context
import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

/**
 * Cache fotek produktů stažených ze serveru (GET /api/products/:id/image).
 * Klíčem je hash obsahu, takže sync stáhne jen hashe, které v cache ještě nejsou.
 *
 * Prázdný hash znamená „fotka není", bitmapa se nenahrává.
 */
@Singleton
class ProductImageStore @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val dir = File(context.filesDir, "product-images")

    private val _images = MutableStateFlow<Map<String, ImageBitmap>>(emptyMap())
    val images: StateFlow<Map<String, ImageBitmap>> = _images.asStateFlow()

    /**
     * Načte všechny fotky z disku do paměti.
     */
    suspend fun loadCached() = withContext(Dispatchers.IO) {
        // listFiles returns null when the directory does not exist yet, so a first start loads
        // nothing.
        val files = dir.listFiles() ?: return@withContext
        if (files.isEmpty()) return@withContext
        val loaded = mutableMapOf<String, ImageBitmap>()
        for (file in files) {
            decode(file)?.let { loaded[file.nameWithoutExtension] = it }
        }
        _images.value = _images.value + loaded
    }

    /**
     * Dotáhne fotky podle mapy productId → hash. Existující hashe přeskočí bez dotazu
     * na server. Smaže soubory hashů, které už žádná položka mapy nepoužívá.
     */
    suspend fun sync(baseUrl: String, token: String, wanted: Map<String, String>) {
        withContext(Dispatchers.IO) {
            if (!dir.exists()) dir.mkdirs()
            // Built before downloading so the cleanup below keeps every hash still in use, even
            // ones whose download failed.
            val wantedHashes = wanted.values.filter { it.isNotBlank() }.toSet()
            for ((productId, hash) in wanted) {
                // A hash already in memory needs no disk or network work; blank hashes mean no
                // photo and are skipped.
                if (hash.isBlank() || hash in _images.value) continue
                val file = File(dir, "$hash.png")
                // A file left on disk from an earlier run is reused without a request, only
                // decoded again.
                if (!file.exists()) {
                    val bytes = download(baseUrl, token, productId, hash) ?: continue
                    // A failed write skips this product for now; the next sync tries again because
                    // the hash is still absent from memory.
                    if (runCatching { file.writeBytes(bytes) }.isFailure) continue
                }
                // A file that does not decode is removed, so the next sync fetches it again.
                decode(file)?.let { bitmap ->
                    _images.value = _images.value + (hash to bitmap)
                } ?: file.delete()
            }
            // smaž zahozené hashe; v paměti držíme jen ty, co nabídka stále používá
            dir.listFiles()?.forEach { file ->
                if (file.nameWithoutExtension !in wantedHashes) file.delete()
            }
            // Runs after the loop so hashes added during this sync but no longer wanted are also
            // dropped; an empty map clears everything.
            _images.value = _images.value.filterKeys { it in wantedHashes }
        }
    }

    /**
     * An unreadable or partial file yields null instead of throwing, so one bad image does not
     * stop the loop.
     */
    private fun decode(file: File): ImageBitmap? = runCatching {
        BitmapFactory.decodeFile(file.path)?.asImageBitmap()
    }.getOrNull()

    private fun download(
        baseUrl: String,
        token: String,
        productId: String,
        hash: String,
    ): ByteArray? = runCatching {
        // The v=hash query makes each image version a distinct URL for any HTTP cache along the
        // way.
        val url = URL("${baseUrl.trimEnd('/')}/api/products/$productId/image?v=$hash")
        val connection = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 10_000
            readTimeout = 20_000
            if (token.isNotBlank()) setRequestProperty("Authorization", "Bearer $token")
        }
        try {
            if (connection.responseCode !in 200..299) throw IOException("HTTP ${connection.responseCode}")
            connection.inputStream.use { it.readBytes() }
        } finally {
            connection.disconnect()
        }
    }.getOrNull()
}
