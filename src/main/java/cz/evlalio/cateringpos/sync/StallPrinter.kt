package cz.evlalio.cateringpos.sync

import kotlinx.serialization.Serializable

/** Network printer of this stall: host, port and code page. */
@Serializable
data class StallPrinter(
    val host: String = "",
    val port: Int = 9100,
    val codePage: String = "PC852",
)
