package cz.evlalio.cateringpos.ui

/** A paired printer: display name and MAC address. */
data class PairedPrinter(val name: String, val mac: String)
