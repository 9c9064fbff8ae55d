/*
 * Selects where BubbleShape puts the tail: centered, or 70dp left or right.
 */
package fr.evralix.android.viewcontroller.startonboarding.newob.subview

enum class StartMessageBubbleViewHorizontalPosition { centered, start, end }
