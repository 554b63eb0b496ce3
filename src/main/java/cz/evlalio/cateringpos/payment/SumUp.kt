package cz.evlalio.cateringpos.payment

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Talks to the SumUp register app: a card sale is a deep-link to it.
 */
object SumUp {
    private const val PROBE = "sumupmerchant://pay/1.0"

    /** Package of the app handling the SumUp deep link, or null if none is installed on this device. */
    private fun packageOf(context: Context): String? =
        Intent(Intent.ACTION_VIEW, Uri.parse(PROBE))
            .resolveActivity(context.packageManager)?.packageName

    /** Intent that opens the installed register app, or null if SumUp is not installed. */
    fun launchIntent(context: Context): Intent? {
        // Finds the handler package via the probe deep link, then opens that app's normal launcher
        // entry.
        val pkg = packageOf(context) ?: return null
        return context.packageManager.getLaunchIntentForPackage(pkg)
    }

    /**
     * Intent that opens the payment deep link, or null unless the affiliate key is set, the amount is
     * positive, SumUp is installed, and something resolves the deep link.
     */
    fun checkoutIntent(
        context: Context,
        amountCzk: Int,
        affiliateKey: String,
        title: String,
    ): Intent? {
        // A blank key or a zero or negative amount never reaches the register app.
        if (affiliateKey.isBlank() || amountCzk <= 0) return null
        // Checked separately because another app could also claim the deep link; SumUp's own
        // handler must be present.
        packageOf(context) ?: return null   // SumUp itself must be here

        val data = Uri.parse(PROBE).buildUpon()
            .appendQueryParameter("affiliate-key", affiliateKey)
            .appendQueryParameter("app-id", context.packageName)
            .appendQueryParameter("total", amountCzk.toString())
            .appendQueryParameter("currency", "CZK")
            .appendQueryParameter("title", title)
            .build()
        // Returns null rather than an intent that startActivity would reject with
        // ActivityNotFoundException.
        return Intent(Intent.ACTION_VIEW, data)
            .takeIf { it.resolveActivity(context.packageManager) != null }
    }

    /** The keypad amount in minor units (haléře) — 97 KC -> 9700. */
    fun keypadAmount(amountCzk: Int): String = (amountCzk * 100).toString()
}
