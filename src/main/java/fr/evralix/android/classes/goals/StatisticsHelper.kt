/*
 * Declares a singleton object with no members, so it holds no state.
 */
package fr.evralix.android.classes.goals

object StatisticsHelper
