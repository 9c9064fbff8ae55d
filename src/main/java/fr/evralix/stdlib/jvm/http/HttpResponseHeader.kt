/*
 * Parses an HTTP response header from a transport into a status and fields. The status line is
 * read first and its numeric code is mapped to an HttpStatus. Each later line goes to readHeader
 * with the interesting fields until readLine yields null.
 */
package fr.evralix.stdlib.jvm.http

import fr.evralix.stdlib.TheUnsafe.UNSAFE
import fr.evralix.stdlib.indexOf
import fr.evralix.stdlib.parsePositiveDecimalLong
import fr.evralix.stdlib.jvm.tcp.Transport
import fr.evralix.stdlib.memory.ReadBuffer
import fr.evralix.stdlib.network.HttpStatus

class HttpResponseHeader(@JvmField val status: HttpStatus,  fields: HttpFields): HttpHeader(fields) {

    companion object {
        /**
         * One shared instance, thrown for every status code that HttpStatus does not know.
         */
        @JvmField val unknownStatus = HttpException(HttpStatus.BAD_REQUEST, "Unknown HTTP status")
        suspend fun read(transport: Transport, buffer: ReadBuffer, interestingFields: InterestingFields): HttpResponseHeader {
            val httpVersionRegion = readLine(transport, buffer)!!
            // Status line is "<version> <code> <reason>": the code sits between the first two spaces
            val statusStart = UNSAFE.indexOf(' '.code.toByte(), httpVersionRegion.start, httpVersionRegion.end, httpVersionRegion.end) + 1
            // For "HTTP/1.1 404 Not Found", statusStart points at '4', and the digits up to the
            // next space parse to 404.
            val statusCode = UNSAFE.parsePositiveDecimalLong(statusStart, UNSAFE.indexOf(' '.code.toByte(), statusStart, httpVersionRegion.end, httpVersionRegion.end)).toInt()
            val status = HttpStatus.get(statusCode) ?: throw unknownStatus
            val rawFields = ArrayList<Any>()
            while (true) {
                val region = readLine(transport, buffer) ?: break
                readHeader(region.start, region.end, interestingFields, rawFields)
            }
            return HttpResponseHeader(status, HttpFields(rawFields.toTypedArray()))
        }
    }
}
