/*
 * Base exception whose message joins the domain, code and user-info map.
 */
package fr.evralix.applib.android

public abstract class GeneralException(public val domain: String, public val code: String, public val userInfo: Map<String, Any>, cause: Throwable?): Exception("$domain - $code - $userInfo", cause) {
}
