/*
 * Prints the current version to standard output, picking the app or library property by the
 * extension's runtime type; register adds the task lazily in the plugin's task group.
 */
package com.ixvario.versioning.task

import com.ixvario.extensionByName
import com.ixvario.versioning.VersioningPlugin
import com.ixvario.versioning.extension.AppVersioningExtension
import com.ixvario.versioning.extension.LibraryVersioningExtension
import com.ixvario.versioning.extension.VersioningExtension
import org.gradle.api.DefaultTask
import org.gradle.api.Project
import org.gradle.api.tasks.TaskAction
import org.gradle.kotlin.dsl.register

open class GetVersionTask : DefaultTask() {

    private val versioningExtension by lazy {
        project.extensionByName(VersioningPlugin.EXTENSION_NAME) as VersioningExtension
    }

    @TaskAction
    fun execute() {
        // App projects print the version name and library projects the version string; a plain
        // VersioningExtension or any other type fails the task.
        when (val extension = versioningExtension) {
            is AppVersioningExtension ->
                println(extension.versionName)
            is LibraryVersioningExtension ->
                println(extension.version)
            else ->
                throw IllegalStateException("Versioning extension not supported")
        }
    }

    companion object {

        private const val TASK_NAME = "getVersion"

        fun register(project: Project) {
            // Registration is lazy, so this configuration block runs only when the task is needed.
            project.tasks.register<GetVersionTask>(TASK_NAME) {
                group = VersioningPlugin.GROUP_TASK_NAME
            }
        }
    }
}
