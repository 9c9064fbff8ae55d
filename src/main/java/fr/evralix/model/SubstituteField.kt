/*
 * Lists the fields of SubstituteConfig, and each entry holds a getter that reads its field.
 */
package fr.evralix.model

enum class SubstituteField(@JvmField val getter: (SubstituteConfig) -> Any?) {
    type({ s -> s.type }),
    dosage({ s -> s.dosage }),
    quantity({ s -> s.quantity }),
    cost({ s -> s.cost }),
    displayName({ s -> s.displayName }),
    duration({ s -> s.duration }),
    contenance({ s -> s.contenance }),
    ;

    companion object {
        /**
         * values() builds a new array on each call, and this shared array avoids that.
         */
        @JvmField val values = values()
    }
}
