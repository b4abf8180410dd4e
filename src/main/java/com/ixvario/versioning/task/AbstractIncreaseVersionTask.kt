/*
 * Base for tasks that bump the version stored in the file: the action records the version text,
 * runs the subclass's increaseVersion on the provider shared through the plugin extension, then
 * logs old and new.
 */
package com.ixvario.versioning.task

import com.ixvario.extensionByName
import com.ixvario.printInfo
import com.ixvario.versioning.VersioningPlugin
import com.ixvario.versioning.extension.VersioningExtension
import com.ixvario.versioning.provider.FileVersionProvider
import org.gradle.api.DefaultTask
import org.gradle.api.tasks.TaskAction

abstract class AbstractIncreaseVersionTask : DefaultTask() {

    private val versioningExtension by lazy {
        // The cast fails the task if the registered extension is not a VersioningExtension.
        project.extensionByName(VersioningPlugin.EXTENSION_NAME) as VersioningExtension
    }

    private val fileVersionProvider by lazy {
        versioningExtension.fileVersionProvider
    }

    @TaskAction
    fun execute() {
        val oldVersion = fileVersionProvider.toString()
        fileVersionProvider.increaseVersion()
        val newVersion = fileVersionProvider.toString()
        printInfo(
            "Increasing the patch version $oldVersion -> $newVersion"
        )
    }

    /**
     * Runs with the provider as receiver; subclasses pick which increase to apply.
     */
    abstract fun FileVersionProvider.increaseVersion()
}
