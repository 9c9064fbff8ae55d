/*
 * Marks an entry as a pie chart entry; it adds nothing to the base entry.
 */
package fr.evralix.applib.views.mpcharts

interface MPPieEntry : MPEntry
