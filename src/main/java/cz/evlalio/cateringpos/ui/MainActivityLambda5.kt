package cz.evlalio.cateringpos.ui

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
