/*
 * Opens an NIO selector and reflectively swaps its selected-key sets for a NioSelectedKeySet, so
 * each select fills that array; forEachSelected walks it once, then empties it.
 */
package fr.evralix.stdlib.jvm.tcp

import fr.evralix.stdlib.getPrivateField
import java.lang.reflect.Field
import java.nio.channels.SelectionKey
import java.nio.channels.Selector

abstract class TransportPoller {

    val selectedKeySet = NioSelectedKeySet(10)
    val selector: Selector = Selector.open()

    init {
        // Replace the selector's internal key sets with our own set
        selectedKeysField[selector] = selectedKeySet
        // Both fields share one set, so selectedKeys() returns the same keys the selector fills.
        publicSelectKeysField[selector] = selectedKeySet
    }

    private companion object {
        private val selectorImpl: Class<*> = Class.forName("sun.nio.ch.SelectorImpl")
        private val selectedKeysField: Field = getPrivateField(selectorImpl, "selectedKeys")
        private val publicSelectKeysField: Field = getPrivateField(selectorImpl, "publicSelectedKeys")
    }

    inline fun forEachSelected(f: (key: SelectionKey, readyOps: Int) -> Unit) {
        val i = selectedKeySet._size
        val keys = selectedKeySet._keys
        for (j in 0 until i) {
            // Keys that are cancelled or whose channel is closed are skipped.
            keys[j].run { if (this.isValid) f(this, readyOps()) }
        }
        // Resetting the count clears the set for the next select.
        selectedKeySet._size = 0
    }

    protected fun close() {
        selector.wakeup()
        selector.close()
    }
}
