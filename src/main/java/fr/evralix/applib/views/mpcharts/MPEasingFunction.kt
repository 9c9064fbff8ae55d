/*
 * A type with no members for an easing curve; the factory's easingInExpo property supplies one.
 */
package fr.evralix.applib.views.mpcharts

interface MPEasingFunction
