package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.Converter

class CloudFunction<I : FirSchema, O>(@Suppress("UNUSED") @JvmField val name: String, @JvmField val out: Converter<O, Any>) {
    override fun toString() = name
}
