/*
 * Turns string resources, found by id or by name, into Markdown-styled AnnotatedStrings with
 * placeholders filled in. The name-based overload resolves the id at runtime and delegates to the
 * id-based one. Both fall back to an empty AnnotatedString after calling assertionFailed when the
 * resource is missing.
 */
package fr.evralix.applib.jetpackcompose

import android.content.res.Resources.NotFoundException
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import fr.evralix.stdlib.assertionFailed

// Replaces each {label} placeholder with its value, then renders the result as Markdown
@Composable
fun localized(@StringRes resource: Int, vararg mappings: Pair<String, String?>): AnnotatedString {
    val resources = resources()
    return try {
        var string = resources.getString(resource)
        // Mappings apply in order and are case-sensitive, and a null value becomes empty text. For
        // example, "Hi {name}" with "name" to "Ann" gives "Hi Ann".
        for ((label, value) in mappings) string = string.replace("{$label}", value ?: "", false)
        Markdown.convertToAnnotatedString(string)
    } catch (e: NotFoundException) {
        assertionFailed(NotFoundException("Could not find string resource $resource")).let { AnnotatedString("") }
    }
}

/**
 * Reading LocalConfiguration makes callers recompose on configuration changes, such as locale, so
 * strings are fetched again.
 */
@Composable fun resources() = LocalConfiguration.current.let { LocalContext.current.resources }

/**
 * getIdentifier returns 0 when the receiver names no string resource in the app package.
 */
@Composable
fun String.localized(vararg mappings: Pair<String, String?>): AnnotatedString =
    resources().getIdentifier(this, "string", LocalContext.current.packageName).let { id ->
        if (id != 0) localized(id, *mappings)
        else assertionFailed(NotFoundException("Could not find string resource $this")).let { AnnotatedString("") }
    }
