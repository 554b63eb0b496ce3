package cz.evlalio.cateringpos.data.model

/** Where a product's printout is routed. */
enum class PrintTarget { NONE, KITCHEN, BAR }
