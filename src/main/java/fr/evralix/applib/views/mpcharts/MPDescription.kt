/*
 * Makes the chart description a component with the shared enabled, font and offset settings.
 */
package fr.evralix.applib.views.mpcharts

interface MPDescription : MPComponentBase
