package fr.evralix.stdlib

@JvmInline
value class Minute(val asInt: Int)
