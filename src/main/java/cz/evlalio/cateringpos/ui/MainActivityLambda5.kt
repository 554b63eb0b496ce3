/*
 * Holds a full set of sale-screen arguments and runs the sale screen again with them when called.
 * MainActivityLambda5 captures the products, UI state, images and every callback. Its invoke
 * passes them to saleScreenLambda, together with the composer and integer flag it receives.
 * saleScreenLambda builds a composable lambda around SaleScreenContent and calls it directly.
 * Several callbacks arrive with untyped parameters, so their types are restored by casts where
 * SaleScreenContent is called.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Every field is stored as given and passed on unchanged, in the same order, as the argument list
 * of saleScreenLambda. This includes the four changed integers.
 */
internal class MainActivityLambda5(
    private val products: List<Any?>,
    private val state: SaleUiState,
    private val images: Map<String, androidx.compose.ui.graphics.ImageBitmap>,
    private val onAdd: Function1<Any?, *>,
    private val onDecrement: Function1<Any?, *>,
    private val onStartCash: Function0<Unit>,
    private val onPayCash: Function1<Any?, *>,
    private val onUndo: Function0<Unit>,
    private val onClear: Function0<Unit>,
    private val onDismissToast: Function0<Unit>,
    private val onOpenScanner: Function1<Any?, *>,
    private val onChargeToTab: Function0<Unit>,
    private val onGoToPayment: Function0<Unit>,
    private val onBackToOrder: Function0<Unit>,
    private val onStartQr: Function0<Unit>,
    private val onPayQr: Function0<Unit>,
    private val onPayCard: Function0<Unit>,
    private val onIssueReceipt: Function0<Unit>,
    private val onFinishCovered: Function0<Unit>,
    private val onToggleSection: Function0<Unit>,
    private val onOpenSumUp: Function0<Unit>,
    private val onCardPaid: Function0<Unit>,
    private val onCardCancel: Function0<Unit>,
    private val activePanel: Function3<Any?, Any?, Any?, Unit>,
    private val changed: Int,
    private val changed1: Int,
    private val changed2: Int,
    private val changed3: Int
) : Function2<Any?, Any?, Unit> {
    /**
     * Both arguments arrive as Any?. composer is cast to a nullable Composer, so null passes.
     * force is cast to Int, so a null or non-Int value throws ClassCastException before the screen
     * runs.
     */
    override fun invoke(composer: Any?, force: Any?) = saleScreenLambda(
        products,
        state,
        images,
        onAdd,
        onDecrement,
        onStartCash,
        onPayCash,
        onUndo,
        onClear,
        onDismissToast,
        onOpenScanner,
        onChargeToTab,
        onGoToPayment,
        onBackToOrder,
        onStartQr,
        onPayQr,
        onPayCard,
        onIssueReceipt,
        onFinishCovered,
        onToggleSection,
        onOpenSumUp,
        onCardPaid,
        onCardCancel,
        activePanel,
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
    products: List<Any?>,
    state: SaleUiState,
    images: Map<String, androidx.compose.ui.graphics.ImageBitmap>,
    onAdd: Function1<Any?, *>,
    onDecrement: Function1<Any?, *>,
    onStartCash: Function0<Unit>,
    onPayCash: Function1<Any?, *>,
    onUndo: Function0<Unit>,
    onClear: Function0<Unit>,
    onDismissToast: Function0<Unit>,
    onOpenScanner: Function1<Any?, *>,
    onChargeToTab: Function0<Unit>,
    onGoToPayment: Function0<Unit>,
    onBackToOrder: Function0<Unit>,
    onStartQr: Function0<Unit>,
    onPayQr: Function0<Unit>,
    onPayCard: Function0<Unit>,
    onIssueReceipt: Function0<Unit>,
    onFinishCovered: Function0<Unit>,
    onToggleSection: Function0<Unit>,
    onOpenSumUp: Function0<Unit>,
    onCardPaid: Function0<Unit>,
    onCardCancel: Function0<Unit>,
    activePanel: Function3<Any?, Any?, Any?, Unit>,
    changed: Int,
    changed1: Int,
    changed2: Int,
    changed3: Int,
    composer: Composer?,
    force: Int,
) {
    // The cast of products is unchecked, so a list holding something other than ProductEntity
    // fails only when an element is read. The one-argument callbacks are wrapped in new lambdas so
    // the untyped functions can be passed where SaleScreenContent expects its own callback types.
    // activePanel's three-argument shape is cast to a one-argument composable taking a ScanMode,
    // which relies on the calling form noted below.
    val screen: @Composable () -> Unit = {
        SaleScreenContent(
            products = products as List<cz.evlalio.cateringpos.data.db.ProductEntity>,
            state = state,
            productImages = images,
            onAdd = { onAdd(it) },
            onDecrement = { onDecrement(it) },
            onStartCash = onStartCash,
            onPayCash = { onPayCash(it) },
            onUndo = onUndo,
            onClear = onClear,
            onDismissToast = onDismissToast,
            onOpenScanner = { onOpenScanner(it) },
            onChargeToTab = onChargeToTab,
            onGoToPayment = onGoToPayment,
            onBackToOrder = onBackToOrder,
            onStartQr = onStartQr,
            onPayQr = onPayQr,
            onPayCard = onPayCard,
            onIssueReceipt = onIssueReceipt,
            onFinishCovered = onFinishCovered,
            onToggleSection = onToggleSection,
            onOpenSumUp = onOpenSumUp,
            onCardPaid = onCardPaid,
            onCardCancel = onCardCancel,
            activePanel = activePanel as @Composable (ScanMode) -> Unit,
        )
    }
    // A composable lambda is, once compiled, a function of the composer and the changed flags.
    (screen as Function2<Composer?, Int, Unit>).invoke(composer, force)
}
