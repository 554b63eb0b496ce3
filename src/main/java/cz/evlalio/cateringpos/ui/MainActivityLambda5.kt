package cz.evlalio.cateringpos.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Holds every argument of the sale screen so that Compose can call it again later as a restartable
 * group. The changed values are carried through unchanged, so their order must match the
 * parameters of saleScreenLambda.
 */
internal class MainActivityLambda5(
    private val items: List<Any?>,
    private val state: SaleUiState,
    private val images: Map<String, androidx.compose.ui.graphics.ImageBitmap>,
    private val onAction1: Function1<Any?, *>,
    private val onAction2: Function1<Any?, *>,
    private val onAction3: Function0<Unit>,
    private val onAction4: Function1<Any?, *>,
    private val onAction5: Function0<Unit>,
    private val onAction6: Function0<Unit>,
    private val onAction7: Function0<Unit>,
    private val onAction8: Function1<Any?, *>,
    private val onAction9: Function0<Unit>,
    private val onAction10: Function0<Unit>,
    private val onAction11: Function0<Unit>,
    private val onAction12: Function0<Unit>,
    private val onAction13: Function0<Unit>,
    private val onAction14: Function0<Unit>,
    private val onAction15: Function0<Unit>,
    private val onAction16: Function0<Unit>,
    private val onAction17: Function0<Unit>,
    private val onAction18: Function0<Unit>,
    private val onAction19: Function0<Unit>,
    private val onAction20: Function0<Unit>,
    private val content: Function3<Any?, Any?, Any?, Unit>,
    private val changed: Int,
    private val changed1: Int,
    private val changed2: Int,
    private val changed3: Int
) : Function2<Any?, Any?, Unit> {
    /**
     * Compose passes the composer and the changed flags untyped. The casts fail if anything other
     * than a Composer and an Int arrives.
     */
    override fun invoke(composer: Any?, force: Any?) = saleScreenLambda(
        items,
        state,
        images,
        onAction1,
        onAction2,
        onAction3,
        onAction4,
        onAction5,
        onAction6,
        onAction7,
        onAction8,
        onAction9,
        onAction10,
        onAction11,
        onAction12,
        onAction13,
        onAction14,
        onAction15,
        onAction16,
        onAction17,
        onAction18,
        onAction19,
        onAction20,
        content,
        changed,
        changed1,
        changed2,
        changed3,
        composer as Composer?,
        force as Int
    )
}

/**
 * Restarts the sale screen from [MainActivityLambda5]: the arguments it holds are handed to
 * [SaleScreenContent] inside a composable lambda, which is invoked with the given composer.
 */
@Suppress("UNCHECKED_CAST")
internal fun saleScreenLambda(
    items: List<Any?>,
    state: SaleUiState,
    images: Map<String, androidx.compose.ui.graphics.ImageBitmap>,
    onAction1: Function1<Any?, *>,
    onAction2: Function1<Any?, *>,
    onAction3: Function0<Unit>,
    onAction4: Function1<Any?, *>,
    onAction5: Function0<Unit>,
    onAction6: Function0<Unit>,
    onAction7: Function0<Unit>,
    onAction8: Function1<Any?, *>,
    onAction9: Function0<Unit>,
    onAction10: Function0<Unit>,
    onAction11: Function0<Unit>,
    onAction12: Function0<Unit>,
    onAction13: Function0<Unit>,
    onAction14: Function0<Unit>,
    onAction15: Function0<Unit>,
    onAction16: Function0<Unit>,
    onAction17: Function0<Unit>,
    onAction18: Function0<Unit>,
    onAction19: Function0<Unit>,
    onAction20: Function0<Unit>,
    content: Function3<Any?, Any?, Any?, Unit>,
    changed: Int,
    changed1: Int,
    changed2: Int,
    changed3: Int,
    composer: Composer?,
    force: Int,
) {
    val screen: @Composable () -> Unit = {
        SaleScreenContent(
            products = items as List<cz.evlalio.cateringpos.data.db.ProductEntity>,
            state = state,
            amountImages = images,
            onAdd = { onAction1(it) },
            onDecrement = { onAction2(it) },
            onStartCash = onAction3,
            onPayCash = { onAction4(it) },
            onUndo = onAction5,
            onClear = onAction6,
            onDismissToast = onAction7,
            onOpenScanner = { onAction8(it) },
            onChargeToTab = onAction9,
            onGoToPayment = onAction10,
            onBackToOrder = onAction11,
            onStartQr = onAction12,
            onPayQr = onAction13,
            onPayCard = onAction14,
            onIssueReceipt = onAction15,
            onFinishCovered = onAction16,
            onToggleSection = onAction17,
            onOpenSumUp = onAction18,
            onCardPaid = onAction19,
            onCardCancel = onAction20,
            activePanel = content as @Composable (ScanMode) -> Unit,
        )
    }
    // A composable lambda is, once compiled, a function of the composer and the changed flags.
    (screen as Function2<Composer?, Int, Unit>).invoke(composer, force)
}
