/*
 * Makes the chart legend a component with the shared enabled, font and offset settings.
 */
package fr.evralix.applib.views.mpcharts

interface MPLegend : MPComponentBase
