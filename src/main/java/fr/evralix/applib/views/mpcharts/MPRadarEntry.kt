/*
 * Marks an entry as a radar chart entry; it adds nothing to the base entry.
 */
package fr.evralix.applib.views.mpcharts

interface MPRadarEntry : MPEntry
