/*
 * Defines the Gradle task that bumps the major component of the version through
 * FileVersionProvider and then resets every lower component: minor, patch and dev.
 */
package com.ixvario.versioning.task

import com.ixvario.versioning.VersioningPlugin
import com.ixvario.versioning.provider.FileVersionProvider
import org.gradle.api.Project

open class IncreaseMajorVersionTask : AbstractIncreaseVersionTask() {

    override fun FileVersionProvider.increaseVersion() {
        increaseMajorVersion()
        resetMinorVersion()
        resetPatchVersion()
        resetDevVersion()
    }

    companion object {
        private const val TASK_NAME = "increaseMajorVersion"

        fun register(project: Project) {
            // The register call is lazy, so Gradle creates and configures the task only when it is
            // needed.
            project.tasks.register(TASK_NAME, IncreaseMajorVersionTask::class.java) {
                it.group = VersioningPlugin.GROUP_TASK_NAME
            }
        }
    }
}
