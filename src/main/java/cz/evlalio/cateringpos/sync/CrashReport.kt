package cz.evlalio.cateringpos.sync

import kotlinx.serialization.Serializable

/** Hlášení pádu aplikace (/api/diag/crash). */
@Serializable
data class CrashReport(
    val appId: String,
    val device: String,
    val version: String,
    val createdAt: Long,
    val content: String,
)
