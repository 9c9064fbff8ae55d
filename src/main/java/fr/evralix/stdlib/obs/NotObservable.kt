package fr.evralix.stdlib.obs

/** Marks parameters, properties or types which cannot be obs: they may not call any Obs.get() in their invocation or get/access functions. */
@Target(AnnotationTarget.TYPE, AnnotationTarget.CLASS, AnnotationTarget.PROPERTY, AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class NotObservable
