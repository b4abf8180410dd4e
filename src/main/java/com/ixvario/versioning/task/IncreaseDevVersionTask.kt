/*
 * Bumps the version through the provider's increaseDevVersion, and register adds this task lazily
 * to the plugin's task group.
 */
package com.ixvario.versioning.task

import com.ixvario.versioning.VersioningPlugin
import com.ixvario.versioning.provider.FileVersionProvider
import org.gradle.api.Project
import org.gradle.kotlin.dsl.register

open class IncreaseDevVersionTask : AbstractIncreaseVersionTask() {

    /**
     * Called by the base task's action between reading the old version and the new one.
     */
    override fun FileVersionProvider.increaseVersion() = increaseDevVersion()

    companion object {

        private const val TASK_NAME = "increaseDevVersion"

        fun register(project: Project) {
            project.tasks.register<IncreaseDevVersionTask>(TASK_NAME) {
                group = VersioningPlugin.GROUP_TASK_NAME
            }
        }
    }
}
