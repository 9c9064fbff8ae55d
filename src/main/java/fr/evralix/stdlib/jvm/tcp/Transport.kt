/*
 * Declares a suspending transport over a SocketChannel whose read fills an address range and
 * returns the address where the received bytes end. The extension functions build on that
 * contract, looping on read until a region, range or array is filled, and wrapping single-Long
 * transfers in a temporary 8-byte region.
 */
package fr.evralix.stdlib.jvm.tcp

import fr.evralix.stdlib.memory.Region
import java.io.Closeable
import java.nio.channels.SocketChannel
import fr.evralix.stdlib.jvm.RegionsBuilder
import fr.evralix.stdlib.memory.ReadBuffer

interface Transport : Closeable {
    val channel: SocketChannel

    /// On EOF throws TcpTransport.EOF
    @Throws(TcpTransport.EOF::class)
    suspend fun read(start: Long, end: Long): Long

    suspend fun write(regions: Array<Region>)
}

suspend inline fun Transport.read(buffer: ReadBuffer) {
    buffer.clearIfEmpty()
    // Appends incoming bytes after the buffered data, up to the buffer's capacity, and records the
    // returned address as the new end.
    buffer.end = read(buffer.end, buffer.max)
}

suspend inline fun Transport.write(regionsBuilder: RegionsBuilder) { write(regionsBuilder.regions.copyOf()) }

suspend inline fun Transport.readUntilFull(region: Region) {
    var position = region.start
    val end = region.end
    // A read may deliver fewer bytes than requested, so this loops until position reaches end; EOF
    // surfaces as an exception.
    while(position<end) position = read(position, region.end)
}

suspend inline fun Transport.readUntilFull(start: Long, end: Long) {
    var position = start
    while(position<end) position = read(position, end)
}

suspend inline fun Transport.readToArray(buffer: ReadBuffer, target: ByteArray, size: Int = target.size) {
    var i = 0
    while(true) {
        // Copies buffered bytes into target starting at offset i, and refills the buffer from the
        // transport until size bytes are copied.
        i += buffer.read(target, i)
        if (i==size) return
        else {
            buffer.clear()
            buffer.clearIfEmpty()
            buffer.end = read(buffer.end, buffer.max)
        }
    }
}

suspend fun Transport.readLongInefficiently(): Long {
    // The region is freed in the finally block even when reading fails or hits EOF.
    val region = Region.allocate(8)
    try {
        readUntilFull(region)
        return region.getLong(0)
    } finally { region.dealloc() }
}

suspend fun Transport.writeLongInefficiently(value: Long) {
    val region = Region.allocAndWrap(value)
    try { write(arrayOf(region)) } finally { region.dealloc() }
}
