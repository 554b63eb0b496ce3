/*
 * Writes voucher codes to an A4 PDF, twelve per page in a 3 × 4 grid. Each cell is framed and
 * holds a QR of the code, the code in bold, a type-and-value line and the batch label. write
 * splits the vouchers into page-sized chunks and places each cell from its top edge in PDF
 * coordinates, whose origin is the bottom-left corner. It then saves the document to the caller's
 * stream. pageCount gives the number of pages write adds for a count.
 */
package cz.evlalio.cateringpos.voucher

import cz.evlalio.cateringpos.data.db.VoucherEntity
import cz.evlalio.cateringpos.ui.QrBitmap
import java.io.OutputStream
import java.text.Normalizer
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts

/**
 * Tiskový arch lístků (A4, 3 × 4 lístky na stranu): QR kód každého lístku s jeho kódem,
 * štítkem série, typem a hodnotou.
 */
object VoucherSheetPdf {
    private const val COLUMNS = 3
    private const val ROWS = 4
    /**
     * Used by pageCount for ceiling division: 13 vouchers give (13 + 11) / 12 = 2 pages, 12 give
     * 1, and 0 give 0.
     */
    private const val PER_PAGE = COLUMNS * ROWS

    /** Number of pages that [write] produces for [count] vouchers. */
    fun pageCount(count: Int): Int = (count + PER_PAGE - 1) / PER_PAGE

    fun write(
        vouchers: List<VoucherEntity>,
        batchLabel: String,
        typeLabel: String,
        faceValueCzk: Int?,
        output: OutputStream,
    ) {
        PDDocument().use { doc ->
            val font = PDType1Font(Standard14Fonts.FontName.HELVETICA)
            val bold = PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD)
            val box = PDRectangle.A4
            val cellW = box.width / COLUMNS
            // A4 is about 595 × 842 pt, so each cell is about 198 pt wide and 210 pt high.
            val cellH = box.height / ROWS
            vouchers.chunked(PER_PAGE).forEach { chunk ->
                val page = PDPage(box)
                doc.addPage(page)
                PDPageContentStream(doc, page).use { out ->
                    chunk.forEachIndexed { i, voucher ->
                        val x = (i % COLUMNS) * cellW
                        // Row index is i / COLUMNS. For example, i = 4 is column 1, row 1, with x
                        // ≈ 198 and top ≈ 842 − 210 ≈ 632.
                        val top = box.height - (i / COLUMNS) * cellH
                        out.setLineWidth(0.5f)
                        // The frame is inset 4 pt on every side of the cell.
                        out.addRect(x + 4, top - cellH + 4, cellW - 8, cellH - 8)
                        out.stroke()
                        // The QR is centred horizontally with its top 20 pt below the cell's top;
                        // the y passed in is its bottom edge.
                        drawQr(out, voucher.code, x + (cellW - QR_SIZE) / 2, top - 20 - QR_SIZE)
                        text(out, bold, 14f, x + 12, top - 36 - QR_SIZE, voucher.code)
                        // A null face value prints "1 položka" instead of an amount.
                        text(out, font, 10f, x + 12, top - 50 - QR_SIZE, "$typeLabel · ${faceValueCzk?.let { "$it Kč" } ?: "1 položka"}")
                        text(out, font, 10f, x + 12, top - 63 - QR_SIZE, batchLabel)
                    }
                }
            }
            doc.save(output)
        }
    }

    /**
     * The QR is a 120 pt square. The lowest text baseline, at top − 183, stays above the frame's
     * bottom edge at about top − 206.
     */
    private const val QR_SIZE = 120f

    /** The QR's modules, one pixel each (QrBitmap at its smallest), drawn as filled squares. */
    private fun drawQr(out: PDPageContentStream, content: String, x: Float, y: Float) {
        val bitmap = QrBitmap.encode(content, 1)
        // Each module's size is 120 pt divided by the bitmap width; for example, a 25-pixel-wide
        // bitmap gives 4.8 pt modules.
        val module = QR_SIZE / bitmap.width
        for (row in 0 until bitmap.height) for (col in 0 until bitmap.width) {
            if (bitmap.getPixel(col, row) == android.graphics.Color.BLACK) {
                // Bitmap rows count down from the top while PDF y counts up, so row 0 is drawn at
                // y + QR_SIZE − module.
                out.addRect(x + col * module, y + QR_SIZE - (row + 1) * module, module, module)
            }
        }
        // All the module rectangles are filled in one operation after the loop.
        out.fill()
    }

    /** Standard fonts carry no Czech háčky, so text is written without diacritics. */
    private fun text(out: PDPageContentStream, font: PDType1Font, size: Float, x: Float, y: Float, s: String) {
        // NFD splits each letter from its accent, and \p{M} removes the accents, so "Kč" becomes
        // "Kc". The middle dot turns into a hyphen, and any character left outside codes 32..126
        // is dropped.
        val plain = Normalizer.normalize(s, Normalizer.Form.NFD).replace(Regex("\\p{M}"), "")
            .replace("·", "-").filter { it.code in 32..126 }
        out.beginText(); out.setFont(font, size); out.newLineAtOffset(x, y); out.showText(plain); out.endText()
    }
}
