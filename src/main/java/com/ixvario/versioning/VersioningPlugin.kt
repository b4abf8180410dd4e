/*
 * Gradle plugin that gives an Android application, dynamic-feature or library project a versioning
 * extension, registers version tasks, and feeds the extension's values into the build. apply runs
 * three steps in order: create the extension that matches the Android plugin, register the tasks,
 * then hook variant callbacks. The extension field is the shared state: initExtension assigns it,
 * and configure casts it back to the same concrete type.
 */
package com.ixvario.versioning

import com.android.build.api.variant.ApplicationAndroidComponentsExtension
import com.android.build.api.variant.LibraryAndroidComponentsExtension
import com.ixvario.printInfo
import com.ixvario.withApplicationPlugin
import com.ixvario.withDynamicFeaturePlugin
import com.ixvario.withLibraryPlugin
import com.ixvario.versioning.extension.AppVersioningExtension
import com.ixvario.versioning.extension.LibraryVersioningExtension
import com.ixvario.versioning.extension.VersioningExtension
import com.ixvario.versioning.task.GetVersionTask
import com.ixvario.versioning.task.IncreaseDevVersionTask
import com.ixvario.versioning.task.IncreaseMajorVersionTask
import com.ixvario.versioning.task.IncreaseMinorVersionTask
import com.ixvario.versioning.task.IncreasePatchVersionTask
import com.ixvario.versioning.task.ShowVersionInfoTask
import org.gradle.api.Plugin
import org.gradle.api.Project

class VersioningPlugin : Plugin<Project> {

    /**
     * Assigned only by the plugin-specific branches in initExtension, and read only inside the
     * matching branches in configure.
     */
    lateinit var extension: VersioningExtension

    /**
     * register extension and tasks.
     */
    override fun apply(project: Project) {
        initExtension(project)
        registerTasks(project)
        // Runs after initExtension because its callbacks cast extension to the type that branch
        // created.
        configure(project)
    }

    private fun initExtension(project: Project) {
        project.withApplicationPlugin { extension = AppVersioningExtension.create(project) }
        // Dynamic-feature modules reuse the application extension type, but configure wires
        // nothing for them.
        project.withDynamicFeaturePlugin { extension = AppVersioningExtension.create(project) }
        project.withLibraryPlugin { extension = LibraryVersioningExtension.create(project) }
    }

    private fun registerTasks(project: Project) {
        ShowVersionInfoTask.register(project)
        GetVersionTask.register(project)
        IncreaseMajorVersionTask.register(project)
        IncreaseMinorVersionTask.register(project)
        IncreasePatchVersionTask.register(project)
        IncreaseDevVersionTask.register(project)
    }

    private fun configure(project: Project) {
        project.withApplicationPlugin {
            val androidComponents = project.extensions.getByType(ApplicationAndroidComponentsExtension::class.java)
            androidComponents.onVariants { applicationVariant ->
                val theExtension = extension as AppVersioningExtension

                // Wrapping the reads in providers defers them until each output's property is
                // resolved, so values set later in the build script still take effect.
                val vName = project.providers.provider { theExtension.versionName }
                val vCode = project.providers.provider { theExtension.versionCode }

                applicationVariant.outputs.forEach { output ->
                    output.versionName.set(vName)
                    output.versionCode.set(vCode)
                }

                // These log lines read the extension immediately, at the moment the onVariants
                // callback runs.
                project.printInfo("Setting versionName to ${theExtension.versionName}")
                project.printInfo("Setting versionCode to ${theExtension.versionCode}")
            }
        }
        project.withDynamicFeaturePlugin {}
        project.withLibraryPlugin {
            val androidComponents = project.extensions.getByType(LibraryAndroidComponentsExtension::class.java)
            androidComponents.onVariants { libraryVariant ->
                val theExtension = extension as LibraryVersioningExtension

                // Libraries get the Gradle project version instead of per-output name and code,
                // and every variant assigns the same value.
                project.version = theExtension.version

                project.printInfo("Setting library version to ${theExtension.version}")
            }
        }
    }

    companion object {
        const val EXTENSION_NAME = "versioning"
        const val GROUP_TASK_NAME = "versioning"
    }

}
