/*
 * Holds the support and social contact addresses as compile-time constants.
 */
@file:JvmName("KwitDomainsKt")

package fr.evralix.model

const val SUPPORT_EMAIL = "hello@company.example"
const val SOCIAL_EMAIL = "social@company.example"
