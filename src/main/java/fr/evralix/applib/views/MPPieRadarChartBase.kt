/*
 * A generic chart subtype adding no members, keeping E, D and T open.
 */
package fr.evralix.applib.views

import fr.evralix.applib.views.mpcharts.MPData
import fr.evralix.applib.views.mpcharts.MPDataSet
import fr.evralix.applib.views.mpcharts.MPEntry

interface MPPieRadarChartBase<E: MPEntry, D: MPDataSet<E>, T: MPData<E, D>>: MPChart<E, D, T>
