package fr.evralix.stdlib.jvm.tcp

import fr.evralix.stdlib.memory.Region
import java.io.Closeable
import java.nio.channels.SocketChannel

/**
 * At most one read and one write may be pending at a time.
 */
interface Transport : Closeable {
    val channel: SocketChannel

    /// On EOF throws TcpTransport.EOF
    @Throws(TcpTransport.EOF::class)
    suspend fun read(start: Long, end: Long): Long

    suspend fun write(regions: Array<Region>)
}
