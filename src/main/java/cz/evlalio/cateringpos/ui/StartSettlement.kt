package cz.evlalio.cateringpos.ui

import cz.evlalio.cateringpos.data.Cart
import cz.evlalio.cateringpos.data.SETTLEMENT_PRODUCT_ID
import cz.evlalio.cateringpos.data.db.ProductEntity
import cz.evlalio.cateringpos.data.model.Category
import cz.evlalio.cateringpos.data.model.Czk
import cz.evlalio.cateringpos.data.model.PrintTarget

/** Otevře prodej s nulovou položkou úhrady účtu a přepne obrazovku na platbu. */
internal suspend fun startSettlement(
    model: SaleViewModel,
    customerName: String,
    tabId: String,
    amount: Czk,
) {
    // A zero-price item with no print target, so the cart total stays zero and nothing reaches the
    // kitchen.
    val marker = ProductEntity(
        id = SETTLEMENT_PRODUCT_ID,
        name = "Úhrada účtu — $customerName",
        priceCzk = 0,
        category = Category.OTHER,
        printTarget = PrintTarget.NONE,
        sortOrder = 0,
    )
    // Košík s jedinou nulovou položkou označující úhradu účtu.
    val cart = Cart().add(marker)
    // Any exception from open but a cancellation is caught here instead of propagating.
    runCatching { model.saleRepository.open(cart) }
        .onSuccess {
            // The whole state is replaced, not copied, so any earlier cart, toast or step is
            // dropped.
            model._state.value = SaleUiState(
                cart = cart,
                step = SaleStep.PAYMENT,
                settlement = Settlement(tabId, customerName, amount),
                openSale = it,
            )
        }
        .onFailure {
            // A cancelled caller stops here instead of showing an error.
            if (it is kotlinx.coroutines.CancellationException) throw it
            // On failure the screen and cart stay as they were; only an error toast is shown.
            model._state.value = model._state.value.copy(
                toast = Toast(it.message ?: "Úhradu se nepodařilo otevřít", error = true),
            )
        }
}
