/*
 * Produces a logging tag from the class that called into the logger. It walks a fresh stack trace
 * past the resolver and the source class, then trims the class name to what the platform accepts.
 */
package com.bitmovin.player.base.logging

import android.os.Build
import com.bitmovin.player.base.internal.util.EnvironmentUtil
import java.util.regex.Matcher
import kotlin.reflect.KClass

/**
 * A class to resolve the caller tag of a logging implementation.
 *
 * [CallerTagResolver] is instantiated with a [source] class that holds the actual logging function.
 * When [resolveCallerTag] is called, the stack trace is searched for the first element that is
 * not part of the [CallerTagResolver] class and the [source] class, and returns a tag formatted
 * from this [StackTraceElement].
 *
 * @property source The [KClass] that holds the logging implementation, excluded for caller slicing.
 */
internal class CallerTagResolver(source: KClass<*>) {

    /**
     * qualifiedName is null for local or anonymous classes, which is why nulls are allowed; a null
     * entry never matches a frame's class name.
     */
    private val ignoredClassNames: List<String?> = listOf(
        CallerTagResolver::class.qualifiedName,
        source.qualifiedName,
    )

    fun resolveCallerTag(): String {
        // first throws NoSuchElementException if every frame belongs to an ignored class.
        val element = Throwable().stackTrace.first {
            element -> !ignoredClassNames.contains(element.className)
        }
        return formatTag(element)
    }

    private fun formatTag(element: StackTraceElement): String {
        // Drops the package, for example com.example.Foo$Bar becomes Foo$Bar.
        val tag = element.className.substringAfterLast('.')
        val m: Matcher = TagPattern.get().matcher(tag)

        // After find() succeeds, replaceAll removes every match of TagPattern, not only the one
        // found.
        return (if (m.find()) m.replaceAll("") else tag)
            .let { formatted ->
                if (formatted.length <= 23 || EnvironmentUtil.getBuildSdkInt() >= Build.VERSION_CODES.O) {
                    formatted
                } else {
                    // The Callsite tag length is Granted a maximum of only 23 characters by ART before SDK 26.
                    formatted.substring(0, 23)
                }
            }
    }
}
