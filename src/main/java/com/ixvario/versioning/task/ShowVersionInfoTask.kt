/*
 * Defines a Gradle task that prints the path of the versioning file and then the version values.
 * Which values it prints depends on the runtime type of the extension registered under the
 * plugin's extension name.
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

open class ShowVersionInfoTask : DefaultTask() {

    /**
     * The extension is resolved on first use inside execute, not when the task is constructed. The
     * cast throws if the object under that name is not a VersioningExtension.
     */
    private val extension: VersioningExtension by lazy {
        project.extensionByName(VersioningPlugin.EXTENSION_NAME) as VersioningExtension
    }

    @TaskAction
    fun execute() {
        // The file path is printed for every extension type. A subtype other than the two matched
        // below prints nothing after it.
        println("  Versioning file: ${extension.filePath}")
        // local copy so the delegated property can be smart cast
        when (val extension = extension) {
            is AppVersioningExtension -> {
                println("  Version name: ${extension.versionName}")
                println("  Version code: ${extension.versionCode}")
            }
            is LibraryVersioningExtension -> {
                println("  Version: ${extension.version}")
            }
        }
    }

    companion object {
        private const val TASK_NAME = "showVersionInfo"

        fun register(project: Project) {
            project.tasks.register(TASK_NAME, ShowVersionInfoTask::class.java) {
                it.group = VersioningPlugin.GROUP_TASK_NAME
            }
        }
    }
}
