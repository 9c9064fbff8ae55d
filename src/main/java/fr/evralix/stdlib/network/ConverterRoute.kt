/*
 * Wraps a route so it handles another type: building a reference maps the value back through the
 * adapter, and parsing maps the result forward.
 */
package fr.evralix.stdlib.network

import fr.evralix.stdlib.Adapter
import fr.evralix.stdlib.uri.RelativeRef

class ConverterRoute<T, U>(private val base: Route<T>, private val adapter: Adapter<T, U>) : Route<U> {
    override fun relRef(param: U): RelativeRef {
        return base.relRef(adapter.invokeReverse(param))
    }

    override fun parseReference(relRef: RelativeRef): U {
        return adapter.invoke(base.parseReference(relRef))
    }
}
