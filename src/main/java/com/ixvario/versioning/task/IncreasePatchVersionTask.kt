/*
 * Defines the Gradle task that bumps only the patch component through FileVersionProvider and
 * resets the dev part, while major and minor stay as they are.
 */
package com.ixvario.versioning.task

import com.ixvario.versioning.VersioningPlugin
import com.ixvario.versioning.provider.FileVersionProvider
import org.gradle.api.Project

open class IncreasePatchVersionTask : AbstractIncreaseVersionTask() {

    override fun FileVersionProvider.increaseVersion() {
        increasePatchVersion()
        resetDevVersion()
    }

    companion object {
        private const val TASK_NAME = "increasePatchVersion"

        fun register(project: Project) {
            // This group puts the task next to the other versioning tasks in Gradle's task
            // listing.
            project.tasks.register(TASK_NAME, IncreasePatchVersionTask::class.java) {
                it.group = VersioningPlugin.GROUP_TASK_NAME
            }
        }
    }
}
