package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Compose-compiler holder for the static composable lambdas of the vouchers screen.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$VouchersScreenKt` {
    /**
     * Each key is the fixed group key Compose uses to identify this lambda's slot; changing it
     * makes the runtime treat the lambda as new and drop remembered state inside it.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-637970324, false, `ComposableSingletons$VouchersScreenKt$1`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_2: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-645919645, false, `ComposableSingletons$VouchersScreenKt$2`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_3: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1639026195, false, `ComposableSingletons$VouchersScreenKt$3`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_4: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1646975516, false, `ComposableSingletons$VouchersScreenKt$4`.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * lambda_5 and lambda_6 take LazyItemScope first, so they fit only lazy-list item slots,
     * unlike the two-argument lambdas above.
     */
    internal val lambda_5: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(-191722511, false, `ComposableSingletons$VouchersScreenKt$5`.INSTANCE) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_6: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(1181941650, false, `ComposableSingletons$VouchersScreenKt$6`.INSTANCE) as Function3<LazyItemScope, Composer, Int, Unit>
}
