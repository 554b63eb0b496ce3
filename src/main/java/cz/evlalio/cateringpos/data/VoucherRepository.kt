package cz.evlalio.cateringpos.data

import cz.evlalio.cateringpos.data.db.VoucherBatchEntity
import cz.evlalio.cateringpos.data.db.VoucherDao
import cz.evlalio.cateringpos.data.db.VoucherEntity
import cz.evlalio.cateringpos.data.db.VoucherItemBreakdown
import cz.evlalio.cateringpos.data.db.VoucherTypeTotals
import cz.evlalio.cateringpos.data.model.Czk
import cz.evlalio.cateringpos.data.model.VoucherType
import kotlinx.coroutines.flow.Flow
import java.security.SecureRandom
import java.util.LinkedHashSet
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.random.Random
import kotlin.random.asKotlinRandom
import cz.evlalio.cateringpos.data.model.Category

@Singleton
class VoucherRepository @Inject constructor(
    private val voucherDao: VoucherDao,
) {

    fun observeBatches(): Flow<List<VoucherBatchEntity>> = voucherDao.observeBatches()

    /**
     * Create a batch and its vouchers.
     *
     * Every code is generated **and uniqueness-checked** here, both within the
     * batch and against the codes already in the database.
     */
    suspend fun createBatch(
        type: VoucherType,
        name: String,
        count: Int,
        faceValueCzk: Int? = null,
        issuer: String? = null,
        random: Random = SecureRandom().asKotlinRandom(),
    ): Pair<VoucherBatchEntity, List<VoucherEntity>> {
        // A count outside 1..5000 throws IllegalArgumentException before the batch is built.
        require(count in 1..5000) { "Počet lístků musí být 1–5000" }

        val batch = VoucherBatchEntity(
            id = UUID.randomUUID().toString(),
            type = type,
            label = name.trim(),
            count = count,
            faceValueCzk = faceValueCzk,
            issuer = issuer?.trim()?.takeIf { it.isNotBlank() },
            createdAt = System.currentTimeMillis(),
        )

        // Unique within the batch *and* against what is already on file.
        val codes = LinkedHashSet<String>()
        var attempts = 0
        // Gives up after count * 100 draws, so 50 codes allow at most 5000 draws. A code drawn
        // twice in this batch lands in the set once, and the set keeps the order the codes were
        // drawn in.
        while (codes.size < count && attempts < count * 100) {
            attempts++
            val code = CardCode.generate { random.nextInt(it) }
            // Codes already stored are skipped. Duplicates within the batch are caught by the set,
            // so both checks are needed.
            if (voucherDao.byCode(code) == null) codes += code
        }
        // Throws before anything is inserted, so a failed run leaves no batch or vouchers behind.
        check(codes.size == count) { "Nepodařilo se vygenerovat dost unikátních kódů" }

        val vouchers = codes.map { code ->
            VoucherEntity(
                id = UUID.randomUUID().toString(),
                code = code,
                batchId = batch.id,
                type = type,
                faceValueCzk = faceValueCzk,
            )
        }

        // The batch row goes in before the vouchers that carry its id.
        voucherDao.insertBatch(batch)
        voucherDao.insertVouchers(vouchers)
        return batch to vouchers
    }

    /**
     * Scan a voucher into this sale.
     *
     * Everything is checked **before** anything is written: a voucher rejected
     * here stays untouched, and one accepted is stamped with the sale it is
     * attached to. [alreadyCovered] gives what the sale's vouchers of a type
     * already cover; the voucher is checked against its own type's.
     */
    suspend fun redeem(
        rawCode: String,
        cart: Cart,
        alreadyCovered: (VoucherType) -> Czk,
        saleId: String? = null,
    ): VoucherScanResult {
        val code = CardCode.normalise(rawCode) ?: return VoucherScanResult.Malformed
        val voucher = voucherDao.byCode(code) ?: return VoucherScanResult.Unknown

        // Runs before any write, so a rejected voucher is never stamped.
        categoryCheck(voucher.type, cart, alreadyCovered(voucher.type))?.let { return it }

        // A re-used voucher is still accepted, but flagged as double-redeemed.
        val wasRedeemed = voucher.isRedeemed
        // A re-scan keeps the first stamp and sale id. Once doubleRedeemed is set, it stays set.
        val marked = voucher.copy(
            redeemedAt = voucher.redeemedAt ?: System.currentTimeMillis(),
            redeemedSaleId = voucher.redeemedSaleId ?: saleId,
            doubleRedeemed = voucher.doubleRedeemed || wasRedeemed,
            remainingFaceminor = 0,
        )
        voucherDao.update(marked)
        return VoucherScanResult.Accepted(marked, wasAlreadyRedeemed = wasRedeemed)
    }

    /**
     * Accept a voucher of [type] without a scanned code: the oldest unredeemed
     * one on file is taken and stamped with the sale.
     */
    suspend fun acceptUnscanned(
        type: VoucherType,
        cart: Cart,
        alreadyCovered: Czk,
        saleId: String? = null,
    ): VoucherScanResult {
        categoryCheck(type, cart, alreadyCovered)?.let { return it }

        // Unknown here means no unredeemed voucher of this type is left, even though the category
        // check passed.
        val voucher = voucherDao.oldestUnredeemed(type) ?: return VoucherScanResult.Unknown
        val marked = voucher.copy(
            redeemedAt = System.currentTimeMillis(),
            redeemedSaleId = saleId,
            acceptedUnscanned = true,
            remainingFaceminor = 0,
        )
        voucherDao.update(marked)
        return VoucherScanResult.Accepted(marked, wasAlreadyRedeemed = false)
    }

    /**
     * How much a voucher of [type] is worth against this cart.
     *
     * A voucher with a [faceValue] is worth exactly that. Otherwise it pays the
     * most expensive line of the covered categories, capped at what is still
     * owed in those categories.
     */
    fun valueAgainst(type: VoucherType, cart: Cart, alreadyCovered: Czk, faceValue: Int?): Czk {
        // A face value is returned as is, without looking at the cart.
        if (faceValue != null) return Czk(faceValue)

        val categories = type.covers()
        // Example: 150 owed in the covered categories with 100 already covered leaves 50. If the
        // priciest line is 80, the voucher is worth 50.
        val remaining = cart.totalIn(categories) - alreadyCovered
        if (remaining <= Czk.ZERO) return Czk.ZERO

        val priciest = cart.lines
            .filter { it.product.category in categories }
            .maxOfOrNull { it.unitPrice.value }
            ?: return Czk.ZERO

        return Czk(minOf(priciest, remaining.value))
    }

    suspend fun release(code: String) {
        val voucher = voucherDao.byCode(code) ?: return
        // A voucher flagged as double-redeemed stays redeemed.
        if (voucher.doubleRedeemed) return
        voucherDao.update(
            voucher.copy(redeemedAt = null, redeemedSaleId = null, remainingFaceminor = voucher.totalFaceminor),
        )
    }

    /**
     * A null from the DAO is read as 0 left.
     */
    suspend fun remaining(type: VoucherType): Int = voucherDao.remainingOf(type) ?: 0

    /**
     * Issued per type, with the counts that totalsByType does not read: redeemed from the
     * breakdown, unscanned and double-redeemed from the stored vouchers.
     */
    suspend fun totals(): List<VoucherTypeTotals> {
        // A type missing from the breakdown gets 0 redeemed.
        val used = voucherDao.itemBreakdown().associate { it.type to it.redeemedFaceminor }
        return voucherDao.totalsByType().map {
            // Makes two more DAO queries per type.
            it.copy(
                redeemed = used[it.type] ?: 0,
                unscanned = voucherDao.unscannedOf(it.type),
                doubleRedeemed = voucherDao.doubleRedeemedOf(it.type),
            )
        }
    }

    suspend fun itemBreakdown(): List<VoucherItemBreakdown> = voucherDao.itemBreakdown()

    suspend fun vouchersOf(batchId: String): List<VoucherEntity> = voucherDao.vouchersOf(batchId)

    private fun categoryCheck(
        type: VoucherType,
        cart: Cart,
        alreadyCovered: Czk,
    ): VoucherScanResult? {
        val eligible = cart.totalIn(type.covers())
        // Checked first, so a cart with nothing in these categories reports WrongCategory rather
        // than NothingLeftToCover.
        if (eligible <= Czk.ZERO) return VoucherScanResult.WrongCategory(type)
        // Equal to eligible also counts as nothing left to cover.
        if (alreadyCovered >= eligible) return VoucherScanResult.NothingLeftToCover(type)
        return null
    }
}

/**
 * Maps each voucher type to its own category. The when has no else branch, so adding a VoucherType
 * fails to compile until it is mapped here.
 */
fun VoucherType.category(): Category = when (this) {
    VoucherType.ALCOHOL -> Category.ALCOHOL
    VoucherType.SOFT -> Category.SOFT
    VoucherType.COFFEE -> Category.COFFEE
    VoucherType.FOOD -> Category.FOOD
}

/** Which order-item categories a voucher type can cover. */
fun VoucherType.covers(): Set<Category> = when (this) {
    // An alcohol voucher also covers soft drinks. Every other type covers only its own category.
    VoucherType.ALCOHOL -> setOf(Category.ALCOHOL, Category.SOFT)
    VoucherType.SOFT -> setOf(Category.SOFT)
    VoucherType.COFFEE -> setOf(Category.COFFEE)
    VoucherType.FOOD -> setOf(Category.FOOD)
}
