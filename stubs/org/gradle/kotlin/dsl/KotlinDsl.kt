// Stand-in for Gradle's Kotlin DSL, which no registry here serves: only the forms this plugin
// calls, each handing on to the plain Gradle API.
package org.gradle.kotlin.dsl

import org.gradle.api.Task
import org.gradle.api.plugins.ExtensionContainer
import org.gradle.api.tasks.TaskContainer
import org.gradle.api.tasks.TaskProvider

/**
 * Unlike the Kotlin DSL's create, accepts no construction arguments.
 */
inline fun <reified T : Any> ExtensionContainer.create(name: String): T =
    create(name, T::class.java)

inline fun <reified T : Task> TaskContainer.register(
    name: String,
    noinline configuration: T.() -> Unit
): TaskProvider<T> = register(name, T::class.java) { it.configuration() }
