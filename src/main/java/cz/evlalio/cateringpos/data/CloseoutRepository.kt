package cz.evlalio.cateringpos.data

import cz.evlalio.cateringpos.data.db.SaleDao
import java.util.Calendar
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Builds the end-of-day closeout. The trading "day" boundary is fixed at 06:00 local:
 * the close-out covers the current open day (most recent 06:00 → now).
 */
@Singleton
class CloseoutRepository @Inject constructor(
    private val saleDao: SaleDao,
    private val voucherRepository: VoucherRepository,
) {
    /**
     * Only sales are bounded by the 06:00 day start; voucher totals, item breakdown and the
     * unsynced count are taken without that window, and the unsynced count stops at 1000.
     */
    suspend fun forToday(now: Long = System.currentTimeMillis()): Closeout {
        val from = dayStart(now)
        return Closeout(
            from = from,
            to = now,
            byMethod = saleDao.totalsByMethod(from),
            voucherTotals = voucherRepository.totals(),
            voucherItems = voucherRepository.itemBreakdown(),
            unsyncedSales = saleDao.unsynced(1000).size,
            saleCount = saleDao.paidSalesSince(from),
        )
    }

    companion object {
        private const val DAY_BOUNDARY_HOUR = 6

        /** Most recent 06:00 at or before [now]. */
        internal fun dayStart(now: Long): Long {
            // Uses the device default time zone, so the boundary is 06:00 local wall-clock time.
            val cal = Calendar.getInstance()
            cal.timeInMillis = now
            cal.set(Calendar.HOUR_OF_DAY, DAY_BOUNDARY_HOUR)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)
            // At 05:00 the 06:00 just set lies in the future, so step back a day: 05:00 on the 10th
            // gives 06:00 on the 9th; 07:00 gives 06:00 the same day.
            if (cal.timeInMillis > now) cal.add(Calendar.DAY_OF_YEAR, -1)
            return cal.timeInMillis
        }
    }
}
