/*
 * Defines the Gradle task that bumps the minor component of the version through
 * FileVersionProvider and resets patch and dev, leaving the major component untouched.
 */
package com.ixvario.versioning.task

import com.ixvario.versioning.VersioningPlugin
import com.ixvario.versioning.provider.FileVersionProvider
import org.gradle.api.Project

open class IncreaseMinorVersionTask : AbstractIncreaseVersionTask() {

    /**
     * The provider is the receiver here, so each call below is one of its members, run in this
     * order.
     */
    override fun FileVersionProvider.increaseVersion() {
        increaseMinorVersion()
        resetPatchVersion()
        resetDevVersion()
    }

    companion object {
        private const val TASK_NAME = "increaseMinorVersion"

        fun register(project: Project) {
            project.tasks.register(TASK_NAME, IncreaseMinorVersionTask::class.java) {
                it.group = VersioningPlugin.GROUP_TASK_NAME
            }
        }
    }
}
