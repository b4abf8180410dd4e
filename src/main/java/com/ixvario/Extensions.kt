/*
 * Gradle extension helpers: plugin-ID checks and hooks for Android and publishing plugins,
 * info-level logging shortcuts, and typed configuration of the publishing and signing extensions.
 * The Android helpers all go through hasPlugin or withPlugin.
 */
package com.ixvario

import java.util.Properties

import org.gradle.api.Project
import org.gradle.api.Task
import org.gradle.api.publish.PublishingExtension
import org.gradle.plugins.signing.SigningExtension

/**
 * Falls back only when getProperty returns null, meaning the key is absent here and in any
 * defaults.
 */
fun Properties.getPropertyOrDefault(key: String, default: String): String =
    getProperty(key) ?: default

fun Project.hasPlugin(plugin: String) = pluginManager.hasPlugin(plugin)

/**
 * The block runs at once if the plugin is already applied, later if it gets applied, otherwise
 * never.
 */
fun Project.withPlugin(plugin: String, block: () -> Unit) =
    pluginManager.withPlugin(plugin) { block() }

/**
 * Throws IllegalStateException carrying the lazily built message when the plugin is not applied.
 */
fun Project.checkPlugin(
    plugin: String,
    lazyMessage: () -> Any = { "requires an `$plugin` to be applied" }
) = check(hasPlugin(plugin)) { lazyMessage() }

fun Project.checkLibraryPlugin() = checkPlugin("com.android.library")

fun Project.withApplicationPlugin(block: () -> Unit) = withPlugin("com.android.application", block)

fun Project.withDynamicFeaturePlugin(block: () -> Unit) =
    withPlugin("com.android.dynamic-feature", block)

fun Project.withLibraryPlugin(block: () -> Unit) = withPlugin("com.android.library", block)

fun Project.withMavenPublishPlugin(block: () -> Unit) = withPlugin("maven-publish", block)

// Looks the extension up in this project first, then falls back to the root project.
fun Project.extensionByName(name: String) = extensions.findByName(name) ?: rootProject.extensions.findByName(name)

fun Project.printInfo(message: String) = logger.info(message)

fun Task.printInfo(message: String) = logger.info(message)

/**
 * Looks only in this project, without the root fallback of extensionByName.
 */
fun Project.publishing(configure: PublishingExtension.() -> Unit) : Unit =
    extensions.configure("publishing", configure)

fun Project.signing(configure: SigningExtension.() -> Unit) : Unit =
    extensions.configure("signing", configure)
