/*
 * Room type converters that store each enum column as its constant name and read it back by name,
 * so stored text depends on the enum spelling.
 */
package cz.evlalio.cateringpos.data.db

import androidx.room.TypeConverter
import cz.evlalio.cateringpos.data.model.Category
import cz.evlalio.cateringpos.data.model.PaymentMethod
import cz.evlalio.cateringpos.data.model.PrintTarget
import cz.evlalio.cateringpos.data.model.VoucherType

class Converters {
    @TypeConverter fun categoryToString(v: Category): String = v.name
    /**
     * valueOf throws IllegalArgumentException for a name with no matching constant, so renaming or
     * removing a constant breaks reading older rows.
     */
    @TypeConverter fun stringToCategory(v: String): Category = Category.valueOf(v)

    @TypeConverter fun methodToString(v: PaymentMethod): String = v.name
    @TypeConverter fun stringToMethod(v: String): PaymentMethod = PaymentMethod.valueOf(v)

    @TypeConverter fun targetToString(v: PrintTarget): String = v.name
    @TypeConverter fun stringToTarget(v: String): PrintTarget = PrintTarget.valueOf(v)

    @TypeConverter fun voucherTypeToString(v: VoucherType): String = v.name
    @TypeConverter fun stringToVoucherType(v: String): VoucherType = VoucherType.valueOf(v)

    @TypeConverter fun payerToString(v: Payer): String = v.name
    @TypeConverter fun stringToPayer(v: String): Payer = Payer.valueOf(v)
}
