/*
 * Turns a string into a square black-and-white QR Bitmap: zxing builds a bit matrix, which is
 * copied into an ARGB pixel array and then into the bitmap.
 */
package cz.evlalio.cateringpos.ui

import android.graphics.Bitmap
import android.graphics.Color as AndroidColor
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * Renders a QR matrix to an ARGB Bitmap via zxing's QRCodeWriter; error-correction
 * Q by default, margin 1, UTF-8, square [sizePx].
 */
object QrBitmap {

    fun encode(
        content: String,
        sizePx: Int,
        errorCorrection: ErrorCorrectionLevel = ErrorCorrectionLevel.Q,
    ): Bitmap {
        val hints = mapOf(
            EncodeHintType.ERROR_CORRECTION to errorCorrection,
            EncodeHintType.MARGIN to 1,
            EncodeHintType.CHARACTER_SET to "UTF-8",
        )
        // zxing can return a matrix larger than sizePx when the code needs more modules, so later
        // steps use matrix width and height.
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, sizePx, sizePx, hints)
        val pixels = IntArray(matrix.width * matrix.height)
        for (y in 0 until matrix.height) {
            for (x in 0 until matrix.width) {
                // Row-major index: with width 200, pixel x=3, y=2 lands at 403; set bits become
                // black.
                pixels[y * matrix.width + x] = if (matrix.get(x, y)) {
                    AndroidColor.BLACK
                } else {
                    AndroidColor.WHITE
                }
            }
        }
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        // Stride equals the matrix width because the rows have no padding.
        bitmap.setPixels(pixels, 0, matrix.width, 0, 0, matrix.width, matrix.height)
        return bitmap
    }
}
