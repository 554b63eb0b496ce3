package cz.evlalio.cateringpos.printer

import java.io.ByteArrayOutputStream

/**
 * Minimal ESC/POS builder — assembles a raw command byte stream for a thermal printer.
 *
 * Diacritics: the default code page is PC852 with an explicit ESC t selector, and
 * chars the table doesn't cover are transliterated to ASCII.
 */
class EscPos(private val codePage: CodePage = CodePage.PC852) {

    private val out = ByteArrayOutputStream()

    enum class Align(val code: Byte) { LEFT(0), CENTER(1), RIGHT(2) }

    /** Which built-in code page to render text with. */
    enum class CodePage(val escTValue: Int) {
        /** Central/Eastern European (Czech, Slovak, Polish...) — ESC t 18. */
        PC852(18),
        /** Plain ASCII fallback, diacritics transliterated. */
        ASCII(0),
    }

    fun init(): EscPos {
        out.write(byteArrayOf(0x1B, 0x40)) // ESC @ — reset
        out.write(byteArrayOf(0x1B, 0x74, codePage.escTValue.toByte())) // ESC t n — select code page
        return this
    }

    fun align(a: Align): EscPos { out.write(byteArrayOf(0x1B, 0x61, a.code)); return this } // ESC a n

    /** Character width/height multipliers (1..8) via GS !. */
    fun size(w: Int, h: Int): EscPos {
        val ww = (w.coerceIn(1, 8) - 1)
        val hh = (h.coerceIn(1, 8) - 1)
        out.write(byteArrayOf(0x1D, 0x21, ((ww shl 4) or hh).toByte()))
        return this
    }

    fun bold(on: Boolean): EscPos { out.write(byteArrayOf(0x1B, 0x45, if (on) 1 else 0)); return this } // ESC E n

    fun text(s: String): EscPos { out.write(encode(s)); return this }

    fun line(s: String = ""): EscPos { text(s); out.write('\n'.code); return this }

    fun feed(lines: Int = 1): EscPos { out.write(byteArrayOf(0x1B, 0x64, lines.toByte())); return this } // ESC d n

    /** Dashed separator of [columns] characters. */
    fun rule(columns: Int = 32): EscPos { line("-".repeat(columns)); return this }

    /** Two-column row: [left] ... [right] padded to [width] columns. */
    fun columns(left: String, right: String, width: Int = 48): EscPos {
        val r = right.take(width)
        val l = left.take((width - r.length - 1).coerceAtLeast(0))
        val pad = (width - l.length - r.length).coerceAtLeast(1)
        line(l + " ".repeat(pad) + r)
        return this
    }

    /** Feeds three lines, then cuts the paper (GS V 1, partial cut). */
    fun cut(): EscPos {
        feed(3)
        out.write(byteArrayOf(0x1D, 0x56, 0x01))
        return this
    }

    /** ESC p 0 t1 t2 — drawer/buzzer pulse; both timings are [pulseMs] / 2, clamped to 1..255. */
    fun buzzer(pulseMs: Int = 200): EscPos {
        val t = (pulseMs / 2).coerceIn(1, 255)
        out.write(byteArrayOf(0x1B, 0x70, 0x00, t.toByte(), t.toByte()))
        return this
    }

    fun bytes(): ByteArray = out.toByteArray()

    /** Encode per the selected code page; fall back to ASCII chars we can't map. */
    private fun encode(s: String): ByteArray {
        return s.map { c ->
            if (c.code < 0x80) c.code.toByte()
            else if (codePage != CodePage.PC852) asciiFold(c)
            else CP852[c]?.toByte() ?: asciiFold(c)
        }.toByteArray()
    }

    private fun asciiFold(c: Char): Byte = (ASCII_FOLD[c] ?: '?').code.toByte()

    companion object {
        // Unicode → CP852 byte map for the Czech diacritics.
        private val CP852: Map<Char, Int> = mapOf(
            'á' to 0xA0, 'Á' to 0xB5, 'č' to 0x9F, 'Č' to 0xAC, 'ď' to 0xD4, 'Ď' to 0xD2,
            'é' to 0x82, 'É' to 0x90, 'ě' to 0xD8, 'Ě' to 0xB7, 'í' to 0xA1, 'Í' to 0xD6,
            'ň' to 0xE5, 'Ň' to 0xD5, 'ó' to 0xA2, 'Ó' to 0xE0, 'ř' to 0xFD, 'Ř' to 0xFC,
            'š' to 0xE7, 'Š' to 0xE6, 'ť' to 0x9C, 'Ť' to 0x9B, 'ú' to 0xA3, 'Ú' to 0xE9,
            'ů' to 0x85, 'Ů' to 0xDE, 'ý' to 0xEC, 'Ý' to 0xED, 'ž' to 0xA7, 'Ž' to 0xA6,
        )

        private val ASCII_FOLD: Map<Char, Char> = mapOf(
            'á' to 'a', 'Á' to 'A', 'č' to 'c', 'Č' to 'C', 'ď' to 'd', 'Ď' to 'D',
            'é' to 'e', 'É' to 'E', 'ě' to 'e', 'Ě' to 'E', 'í' to 'i', 'Í' to 'I',
            'ň' to 'n', 'Ň' to 'N', 'ó' to 'o', 'Ó' to 'O', 'ř' to 'r', 'Ř' to 'R',
            'š' to 's', 'Š' to 'S', 'ť' to 't', 'Ť' to 'T', 'ú' to 'u', 'Ú' to 'U',
            'ů' to 'u', 'Ů' to 'U', 'ý' to 'y', 'Ý' to 'Y', 'ž' to 'z', 'Ž' to 'Z',
        )
    }
}
