package cz.evlalio.cateringpos.data

/**
 * Kódy karet: čtyři znaky těla a jeden kontrolní znak.
 */
object CardCode {

    /**
     * 27 symbols; look-alike characters such as 0/O, 1/I, 5/S and 8/B are left out.
     */
    private const val ALPHABET = "234679ACDEFGHJKMNPQRTUVWXYZ"
    private const val BODY_LENGTH = 4

    fun format(body: String): String {
        val upper = body.uppercase()
        return upper + checkChar(upper)
    }

    /**
     * random(n) must return a value in 0 until n, or indexing throws.
     */
    fun generate(random: (Int) -> Int): String {
        val body = buildString {
            repeat(BODY_LENGTH) { append(ALPHABET[random(ALPHABET.length)]) }
        }
        return format(body)
    }

    /**
     * Ořízne mezery, odstraní mezery a pomlčky a převede na velká písmena.
     * Vrací null, pokud kód nemá správnou délku, obsahuje nepovolený znak
     * nebo nesedí kontrolní znak.
     */
    fun normalise(raw: String): String? {
        val code = raw.trim().uppercase().replace(Regex("[\\s-]"), "")
        if (code.length != BODY_LENGTH + 1) return null
        val body = code.take(BODY_LENGTH)
        if (body.any { it !in ALPHABET }) return null
        // Comparing against a freshly formatted code also validates the check character against
        // the alphabet.
        return if (code == format(body)) code else null
    }

    /** Kontrolní znak: součet (pořadí v abecedě × pozice) modulo délka abecedy. */
    private fun checkChar(body: String): Char {
        // Weights by position, so swapping two adjacent characters usually changes the check
        // character. Example "2222": (1×1+1×2+1×3+1×4)=10, check character ALPHABET[10]="E".
        val sum = body.mapIndexed { i, c -> (ALPHABET.indexOf(c) + 1) * (i + 1) }.sum()
        return ALPHABET[sum % ALPHABET.length]
    }
}
