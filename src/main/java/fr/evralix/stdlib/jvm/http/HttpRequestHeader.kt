/*
 * Carries a request's method, target reference, HTTP minor version and header fields.
 */
package fr.evralix.stdlib.jvm.http

import fr.evralix.stdlib.network.HttpMethod
import fr.evralix.stdlib.uri.RelativeRef

class HttpRequestHeader(
  val method: HttpMethod,
  val relRef: RelativeRef,
  val httpMinorVersion: Int,
  fields: HttpFields
): HttpHeader(fields)
