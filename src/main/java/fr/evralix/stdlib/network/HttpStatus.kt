package fr.evralix.stdlib.network

/**
 * Identity is the numeric code alone: two instances with the same code but different messages are
 * equal, and hashCode returns the code so hashed collections agree with equals.
 */
class HttpStatus(@JvmField val code: Int, @JvmField val defaultMessage: String) {
	override fun equals(other: Any?): Boolean = other is HttpStatus && other.code == code
	override fun hashCode(): Int = code
	/**
	 * Returns only the message, e.g. "Not Found" for 404, without the code; callers needing the
	 * number must read code.
	 */
	override fun toString(): String = defaultMessage

	/**
	 * True for 200 through 299 only; redirects such as 304 and informational codes such as 100
	 * count as not successful.
	 */
	val isSuccess: Boolean get() = code in 200..<300

	/**
	 * Any call to get first initializes this companion, which runs every addBuiltIn below, so all
	 * constants are registered before the first lookup.
	 */
	companion object {
		/**
		 * Looks up a registered status by code; the index is code minus 100, so 404 reads slot
		 * 304. Codes outside 100..599 give null rather than throwing, and so do unregistered codes
		 * inside the range such as 306 or 450.
		 */
		operator fun get(code: Int): HttpStatus? = if (code in 100..<600) builtIn[code - 100] else null

		/**
		 * One slot per code from 100 to 599. This must stay declared above the constants:
		 * companion properties initialize in textual order, and each constant writes into this
		 * array while it is created, which would fail if the array were not yet assigned.
		 */
		private val builtIn = Array<HttpStatus?>(500) { null }
		/**
		 * Registers and returns a new status. A code outside 100..599 throws
		 * ArrayIndexOutOfBoundsException. Registering a code twice replaces the entry that get
		 * returns; the older instance still equals the new one because equality uses the code
		 * only.
		 */
		fun addBuiltIn(code: Int, message: String): HttpStatus = HttpStatus(code, message).also {
			builtIn[code - 100] = it
		}

		// 1xx Informational response – the request was received, continuing process

		/**
		 * This interim response indicates that everything so far is OK and that the client should continue the request, or ignore the response if the
		 * request is already finished.
		 */
		@JvmField val CONTINUE = addBuiltIn(100, "Continue")
		/**
		 * This code is sent in response to an Upgrade request header by the client, and indicates the protocol the server is switching to.
		 */
		@JvmField val SWITCHING_PROTOCOLS = addBuiltIn(101, "Switching Protocols")
		/**
		 * WebDAV (RFC 2518)
		 *
		 * This interim response is used to inform the client that the server has accepted the complete request, but has not yet completed it.
		 */
		@JvmField val PROCESSING = addBuiltIn(102, "Processing")

		// 2xx Success – the action was successfully received, understood, and accepted

		/**
		 * The request has succeeded. The information returned with the response is dependent on the method used in the request:
		 * - GET - The resource has been fetched and transmitted in the message body.
		 * - HEAD - The entity headers are in the message body.
		 * - POST - The resource describing the result of the action is transmitted in the message body.
		 * - TRACE - An entity containing the request message as received by the server.
		 */
		@JvmField val OK = addBuiltIn(200, "OK")
		/**
		 * The request has succeeded and a new resource has been created as a result, typically
		 * identified by the Location header.
		 */
		@JvmField val CREATED = addBuiltIn(201, "Created")
		/**
		 * The request has been received but not yet acted upon; HTTP gives no way to report the
		 * outcome of the processing later.
		 */
		@JvmField val ACCEPTED = addBuiltIn(202, "Accepted")
		/**
		 * The returned metadata is not exactly the same as is available from the origin server,
		 * but is collected from a local or third-party copy.
		 */
		@JvmField val NON_AUTHORITATIVE_INFORMATION = addBuiltIn(203, "Non-authoritative Information")
		/**
		 * There is no content to send for this request, but the headers may be useful. The user agent may update its cached headers for this resource
		 * with the new ones.
		 */
		@JvmField val NO_CONTENT = addBuiltIn(204, "No Content")
		/**
		 * This response code is sent after accomplishing request to tell user agent reset document view which sent this request.
		 */
		@JvmField val RESET_CONTENT = addBuiltIn(205, "Reset Content")
		/**
		 * This response code is used when the Range header is sent from the client to request only
		 * part of a resource.
		 */
		@JvmField val PARTIAL_CONTENT = addBuiltIn(206, "Partial Content")
		/**
		 * WebDAV (RFC 4918)
		 *
		 * A Multi-Status response conveys information about multiple resources in situations where multiple status codes might be appropriate.
		 */
		@JvmField val MULTI_STATUS = addBuiltIn(207, "Multi-Status")
		/**
		 * WebDAV (RFC 5842)
		 *
		 * Used inside a [DAV: propstat] response element to avoid repeatedly enumerating the internal members of multiple bindings to the same
		 * collection.
		 */
		@JvmField val ALREADY_REPORTED = addBuiltIn(208, "Already Reported")
		/**
		 * Used in response to a GET request when the request has fulfilled and the resulting instance is a result of one or more instance-manipulations
		 * applied to the current instance.
		 */
		@JvmField val IM_USED = addBuiltIn(226, "IM Used")

		// 3xx Redirection – further action needs to be taken by the user agent in order to fulfill the request

		/**
		 * The request has more than one possible response. The user agent or user should choose one of them.
		 */
		@JvmField val MULTIPLE_CHOICES = addBuiltIn(300, "Multiple Choices")
		/**
		 * This response code means that URI of requested resource has been changed. Probably, new URI would be given in the response.
		 */
		@JvmField val MOVED_PERMANENTLY = addBuiltIn(301, "Moved Permanently")
		/**
		 * This response code means that URI of requested resource has been changed temporarily. New changes in the URI might be made in the future.
		 * Therefore, this same URI should be used by the client in future requests.
		 */
		@JvmField val FOUND = addBuiltIn(302, "Found")
		/**
		 * Server sent this response to directing client to get requested resource to another URI with an GET request.
		 */
		@JvmField val SEE_OTHER = addBuiltIn(303, "See Other")
		/**
		 * This is used for caching purposes. It is telling to client that response has not been modified. So, client can continue to use same cached
		 * version of response.
		 */
		@JvmField val NOT_MODIFIED = addBuiltIn(304, "Not Modified")
		/**
		 * Was defined in a previous version of the HTTP specification to indicate that a requested response must be accessed by a proxy. It has been
		 * deprecated due to security concerns regarding in-band configuration of a proxy.
		 */
		@JvmField val USE_PROXY = addBuiltIn(305, "Use Proxy")

		// 306 is not used

		/**
		 * Server sent this response to directing client to get requested resource to another URI with same method that used prior request. This has the
		 * same semantic than the 302 Found HTTP response code, with the exception that the user agent must not change the HTTP method used.
		 */
		@JvmField val TEMPORARY_REDIRECT = addBuiltIn(307, "Temporary Redirect")
		/**
		 * This means that the resource is now permanently located at another URI, specified by the Location: HTTP Response header. This has the same
		 * semantics as the 301 Moved Permanently HTTP response code, with the exception that the user agent must not change the HTTP method used.
		 */
		@JvmField val PERMANENT_REDIRECT = addBuiltIn(308, "Permanent Redirect")

		// 4xx Client errors

		/**
		 * This response means that server could not understand the request due to invalid syntax.
		 */
		@JvmField val BAD_REQUEST = addBuiltIn(400, "Bad Request")
		/**
		 * Although the HTTP standard specifies UNAUTHORIZED, semantically this response means UNAUTHENTICATED. That is, the client must authenticate
		 * itself to get the requested response.
		 */
		@JvmField val UNAUTHORIZED = addBuiltIn(401, "Unauthorized")
		/**
		 * This response code is reserved for future use. Initial aim for creating this code was using it for digital payment systems, however this is
		 * not used currently.
		 */
		@JvmField val PAYMENT_REQUIRED = addBuiltIn(402, "Payment Required")
		/**
		 * The client does not have access rights to the content; that is, it is unauthorized, so the server is refusing to give the requested
		 * resource. Unlike 401, the client's identity is known to the server.
		 */
		@JvmField val FORBIDDEN = addBuiltIn(403, "Forbidden")
		/**
		 * The server can not find requested resource. In the browser, this means the URL is not recognized. In an API, this can also mean that the
		 * endpoint is valid but the resource itself does not exist. Servers may also send this response instead of 403 to hide the existence of a
		 * resource from an unauthorized client. This response code is probably the most famous one due to its frequent occurrence on the web.
		 */
		@JvmField val NOT_FOUND = addBuiltIn(404, "Not Found")
		/**
		 * The request method is known by the server but has been disabled and cannot be used. For example, an API may forbid DELETE-ing a resource. The
		 * two mandatory methods, GET and HEAD, must never be disabled and should not return this error code.
		 */
		@JvmField val METHOD_NOT_ALLOWED = addBuiltIn(405, "Method Not Allowed")
		/**
		 * This response is sent when the web server, after performing server-driven content negotiation, doesn't find any content following the
		 * criteria given by the user agent.
		 */
		@JvmField val NOT_ACCEPTABLE = addBuiltIn(406, "Not Acceptable")
		/**
		 * This is similar to 401 but authentication is needed to be done by a proxy.
		 */
		@JvmField val PROXY_AUTHENTICATION_REQUIRED = addBuiltIn(407, "Proxy Authentication Required")
		/**
		 * This response is sent on an idle connection by some servers, even without any previous request by the client. It means that the server would
		 * like to shut down this unused connection. This response is used much more since some browsers, like Chrome, Firefox 27+, or IE9, use HTTP
		 * pre-connection mechanisms to speed up surfing. Also note that some servers merely shut down the connection without sending this message.
		 */
		@JvmField val REQUEST_TIMEOUT = addBuiltIn(408, "Request Timeout")
		/**
		 * This response is sent when a request conflicts with the current state of the server.
		 */
		@JvmField val CONFLICT = addBuiltIn(409, "Conflict")
		/**
		 * This response would be sent when the requested content has been permanently deleted from server, with no forwarding address. Clients are
		 * expected to remove their caches and links to the resource. The HTTP specification intends this status code to be used for "limited-time,
		 * promotional services". APIs should not feel compelled to indicate resources that have been deleted with this status code.
		 */
		@JvmField val GONE = addBuiltIn(410, "Gone")
		/**
		 * Server rejected the request because the Content-Length header field is not defined and the server requires it.
		 */
		@JvmField val LENGTH_REQUIRED = addBuiltIn(411, "Length Required")
		/**
		 * The client has indicated preconditions in its headers which the server does not meet.
		 */
		@JvmField val PRECONDITION_FAILED = addBuiltIn(412, "Precondition Failed")
		/**
		 * Request entity is larger than limits defined by server. The server might close the connection or return an Retry-After header field.
		 */
		@JvmField val PAYLOAD_TOO_LARGE = addBuiltIn(413, "Payload Too Large")
		/**
		 * The URI requested by the client is longer than the server is willing to interpret.
		 */
		@JvmField val REQUEST_URI_TOO_LONG = addBuiltIn(414, "Request-URI Too Long")
		/**
		 * The media format of the requested data is not supported by the server, so the server is rejecting the request.
		 */
		@JvmField val UNSUPPORTED_MEDIA_TYPE = addBuiltIn(415, "Unsupported Media Type")
		/**
		 * The range specified by the Range header field in the request can't be fulfilled; it's possible that the range is outside the size of the target
		 * URI's data.
		 */
		@JvmField val REQUESTED_RANGE_NOT_SATISFIABLE = addBuiltIn(416, "Requested Range Not Satisfiable")
		/**
		 * This response code means the expectation indicated by the Expect request header field can't be met by the server.
		 */
		@JvmField val EXPECTATION_FAILED = addBuiltIn(417, "Expectation Failed")
		/**
		 * The server refuses the attempt to brew coffee with a teapot.
		 */
		@JvmField val IM_A_TEAPOT = addBuiltIn(418, "I'm a teapot")
		/**
		 * The request was directed at a server that is not able to produce a response. This can be sent by a server that is not configured to produce
		 * responses for the combination of scheme and authority that are included in the request URI.
		 */
		@JvmField val MISDIRECTED_REQUEST = addBuiltIn(421, "Misdirected Request")
		/**
		 * The request was well-formed but was unable to be followed due to semantic errors.
		 */
		@JvmField val UNPROCESSABLE_ENTITY = addBuiltIn(422, "Unprocessable Entity")
		/**
		 * The resource that is being accessed is locked.
		 */
		@JvmField val LOCKED = addBuiltIn(423, "Locked")
		/**
		 * The request failed due to failure of a previous request.
		 */
		@JvmField val FAILED_DEPENDENCY = addBuiltIn(424, "Failed Dependency")
		/**
		 * The server refuses to perform the request using the current protocol but might be willing to do so after the client upgrades to a different
		 * protocol. The server sends an Upgrade header in a 426 response to indicate the required protocol(s).
		 */
		@JvmField val UPGRADE_REQUIRED = addBuiltIn(426, "Upgrade Required")
		/**
		 * The origin server requires the request to be conditional. This response is intended to prevent the 'lost update' problem, where a client GETs a
		 * resource's state, modifies it, and PUTs it back to the server, when meanwhile a third party has modified the state on the server, leading to
		 * a conflict.
		 */
		@JvmField val PRECONDITION_REQUIRED = addBuiltIn(428, "Precondition Required")
		/**
		 * The user has sent too many requests in a given amount of time ("rate limiting").
		 */
		@JvmField val TOO_MANY_REQUESTS = addBuiltIn(429, "Too Many Requests")
		/**
		 * The server is unwilling to process the request because its header fields are too large. The request may be resubmitted after reducing the
		 * size of the request header fields.
		 */
		@JvmField val REQUEST_HEADER_FIELDS_TOO_LARGE = addBuiltIn(431, "Request Header Fields Too Large")
		/**
		 * Used exclusively within NGINX.This status code indicates that the server did not return any information to the client and closed the
		 * connection. Like the HTTP 204 No Response, this status code is returned to trick malware and thus malware doesn't dig deeper into this site.
		 * If malware sends a request and finds a locked door, then it will honor this and think twice before coming again. However, if a malware finds
		 * this status code, it can also infer that there is some information to be sniffed. This status code is a CYA technique to avoid malware.
		 */
		@JvmField val CONNECTION_CLOSED_WITHOUT_RESPONSE = addBuiltIn(444, "Connection Closed Without Response")
		/**
		 * The user-agent requested a resource that cannot legally be provided, such as a web page censored by a government.
		 */
		@JvmField val UNAVAILABLE_FOR_LEGAL_REASONS = addBuiltIn(451, "Unavailable For Legal Reasons")
		/**
		 * When the client closes its connection while NGINX is processing the request.
		 */
		@JvmField val CLIENT_CLOSED_REQUEST = addBuiltIn(499, "Client Closed Request")

		// 5xx Server error – the server failed to fulfill a valid request

		/**
		 * The server has encountered a situation it doesn't know how to handle.
		 */
		@JvmField val INTERNAL_SERVER_ERROR = addBuiltIn(500, "Internal Server Error")
		/**
		 * The request method is not supported by the server and cannot be handled. The only methods that servers are required to support (and therefore
		 * that must not return this code) are GET and HEAD.
		 */
		@JvmField val NOT_IMPLEMENTED = addBuiltIn(501, "Not Implemented")
		/**
		 * This error response means that the server, while working as a gateway to get a response needed to handle the request, got an invalid response.
		 */
		@JvmField val BAD_GATEWAY = addBuiltIn(502, "Bad Gateway")
		/**
		 * The server is not ready to handle the request. Common causes are a server that is down for maintenance or that is overloaded. Note that
		 * together with this response, a user-friendly page explaining the problem should be sent. This responses should be used for temporary
		 * conditions and the Retry-After: HTTP header should, if possible, contain the estimated time before the recovery of the service. The webmaster
		 * must also take care about the caching-related headers that are sent along with this response, as these temporary condition responses should
		 * usually not be cached.
		 */
		@JvmField val SERVICE_UNAVAILABLE = addBuiltIn(503, "Service Unavailable")
		/**
		 * This error response is given when the server is acting as a gateway and cannot get a response in time.
		 */
		@JvmField val GATEWAY_TIMEOUT = addBuiltIn(504, "Gateway Timeout")
		/**
		 * The HTTP version used in the request is not supported by the server.
		 */
		@JvmField val HTTP_VERSION_NOT_SUPPORTED = addBuiltIn(505, "HTTP Version Not Supported")
		/**
		 * The server has an internal configuration error: the chosen variant resource is configured to engage in transparent content negotiation itself,
		 * and is therefore not a proper end point in the negotiation process.
		 */
		@JvmField val VARIANT_ALSO_NEGOTIATES = addBuiltIn(506, "Variant Also Negotiates")
		/**
		 * The method could not be performed on the resource because the server is unable to store the representation needed to successfully complete
		 * the request.
		 */
		@JvmField val INSUFFICIENT_STORAGE = addBuiltIn(507, "Insufficient Storage")
		/**
		 * The server detected an infinite loop while processing the request.
		 */
		@JvmField val LOOP_DETECTED = addBuiltIn(508, "Loop Detected")
		/**
		 * Further extensions to the request are required for the server to fulfill it.
		 */
		@JvmField val NOT_EXTENDED = addBuiltIn(510, "Not Extended")
		/**
		 * Indicates that the client needs to authenticate to gain network access.
		 */
		@JvmField val NETWORK_AUTHENTICATION_REQUIRED = addBuiltIn(511, "Network Authentication Required")
		/**
		 * This status code is not specified in any RFCs. Its use is unknown.
		 */
		@JvmField val NETWORK_CONNECT_TIMEOUT_ERROR = addBuiltIn(599, "Network Connect Timeout Error")
	}
}
