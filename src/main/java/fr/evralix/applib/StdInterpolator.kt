package fr.evralix.applib

/** How an animation's progress runs over its duration; each platform maps it to its own interpolator. */
enum class StdInterpolator { LINEAR, ACCELERATE, DECELERATE, ACCELERATE_DECELERATE }
