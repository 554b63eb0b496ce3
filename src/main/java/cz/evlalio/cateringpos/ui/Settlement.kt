package cz.evlalio.cateringpos.ui

import cz.evlalio.cateringpos.data.model.Czk

/**
 * Probíhající úhrada účtu [tabId] zákazníka [customerName] na částku [amount].
 */
data class Settlement(val tabId: String, val customerName: String, val amount: Czk)
