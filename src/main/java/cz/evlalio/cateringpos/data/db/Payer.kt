package cz.evlalio.cateringpos.data.db

/** Kdo platí útratu zákazníka. */
enum class Payer { CUSTOMER, PROMOTER }
