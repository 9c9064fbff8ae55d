/*
 * Three Tabado criteria; values holds one shared array, which Java sees as a static field.
 */
package fr.evralix.model.tabado

enum class TabadoCriterion {
    gender, school, region;

    companion object {
        @JvmField
        val values = enumValues<TabadoCriterion>()
    }
}
