package fr.evralix.stdlib

/** Indicates to the code analyzer that the annotated element is used in ways not always apparent to the compiler, for example because of
 * reflection. As a result, IDE refactoring should importantly ensure no such rename modifies such an element. */
@Retention(AnnotationRetention.SOURCE) annotation class DoNotRename
