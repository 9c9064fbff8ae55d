/*
 * Three platform constants, with values() cached once in a static field.
 */
package fr.evralix.stdlib

enum class CreatedOn {
    android, ios, web;

    companion object {
        @JvmField val values: Array<CreatedOn> = values()
    }
}
