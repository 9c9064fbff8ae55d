package fr.evralix.stdlib

enum class Orientation { horizontal, vertical }
