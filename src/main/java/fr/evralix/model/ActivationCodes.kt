/*
 * Upper limit on the length of a promo code, as a compile-time constant.
 */
package fr.evralix.model

const val MAX_PROMOCODE_LENGTH = 100
