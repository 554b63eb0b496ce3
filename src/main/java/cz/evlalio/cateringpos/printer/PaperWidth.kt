package cz.evlalio.cateringpos.printer

/** Šířka termopapíru. 58 mm ≈ 32 textových sloupců, 80 mm ≈ 48. */
enum class PaperWidth(val columns: Int) { MM58(32), MM80(48) }
