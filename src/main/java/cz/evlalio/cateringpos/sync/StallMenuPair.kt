package cz.evlalio.cateringpos.sync

import kotlinx.serialization.Serializable

/** Hlavní + příloha = jednotná cena. */
@Serializable
data class StallMenuPair(
    val mainProductId: String,
    val sideProductId: String,
    val priceCzk: Int,
)
