/*
 * Forwards invoke to a mutable KwitCache property, so reading it works like calling a function.
 */
package fr.evralix.app.model

import fr.evralix.android.classes.datacache.KwitCache
import kotlin.reflect.KMutableProperty1

internal class AppUserModelKwitCacheDelegatedProperty(private val property: KMutableProperty1<KwitCache, Any?>
) : Function1<KwitCache, Any?> by property
