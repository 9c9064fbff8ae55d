package fr.evralix.stdlib.extensions

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

interface Duplex<I,O> {
    val incoming: ReceiveChannel<I>
    val outgoing: SendChannel<O>
}
