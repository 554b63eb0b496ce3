package cz.evlalio.cateringpos.payment

import cz.evlalio.cateringpos.data.model.Czk
import java.text.Normalizer

/**
 * SPAYD — the Czech short payment descriptor, the string banks turn into a payable QR code.
 *
 * Emitted fields:
 *  - ACC — the account IBAN
 *  - AM  — the amount in whole CZK
 *  - CC  — the currency
 *  - X-VS — the variable symbol, 1–10 digits
 *  - MSG — a free message, stripped of diacritics and kept short.
 */
object Spayd {

    fun build(
        iban: String,
        amount: Czk,
        vs: String,
        message: String? = null,
    ): String {
        require(iban.isNotBlank()) { "Chybí číslo účtu (IBAN)" }
        // Checked before building, so a bad symbol throws IllegalArgumentException and no partial
        // descriptor is ever returned.
        require(vs.isNotEmpty() && vs.length <= 10 && vs.all { it.isDigit() }) {
            "Variabilní symbol musí být 1–10 číslic"
        }

        val parts = mutableListOf<String>()
        // Spaces are removed and letters upper-cased, e.g. "cz65 0800 0000" -> "CZ6508000000".
        parts += "ACC:" + iban.replace(" ", "").uppercase()
        // Amounts are whole koruny, so the decimal part is always ".00", e.g. 125 -> "AM:125.00".
        parts += "AM:" + amount.amount.toString() + ".00"
        parts += "CC:CZK"
        parts += "X-VS:$vs"
        // Sanitising stops the message from injecting "*" or ":" delimiters that would split or
        // forge fields.
        if (message != null) parts += "MSG:" + sanitiseMessage(message)
        return "SPD*1.0*" + parts.joinToString("*")
    }

    /** Strip diacritics, replace the delimiters with spaces and bound the length to 60 characters. */
    private fun sanitiseMessage(raw: String): String =
        Normalizer.normalize(raw, Normalizer.Form.NFD)
            .replace(Regex("\\p{Mn}+"), "")
            .replace(Regex("[*:\\r\\n]"), " ")
            .trim()
            .take(60)
}
