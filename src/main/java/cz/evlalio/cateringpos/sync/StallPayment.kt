package cz.evlalio.cateringpos.sync

import kotlinx.serialization.Serializable

/** Platební údaje stánku (sync). */
@Serializable
data class StallPayment(
    val iban: String = "",
    val sumUpConfigured: Boolean = false,
    val sumUpAffiliateKey: String = "",
    val fioConfigured: Boolean = false,
)
