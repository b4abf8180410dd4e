/*
 * Exposes the version name and code from the extension's file-backed provider, and registers
 * itself under the plugin's extension name, which is where the tasks look it up.
 */
package com.ixvario.versioning.extension

import com.ixvario.versioning.VersioningPlugin
import org.gradle.api.Project
import org.gradle.kotlin.dsl.create

open class AppVersioningExtension(project: Project) : VersioningExtension(project) {

    val versionName: String get() = fileVersionProvider.versionName

    val versionCode: Int get() = fileVersionProvider.versionCode

    companion object {

        fun create(project: Project): AppVersioningExtension =
            project.extensions.create<AppVersioningExtension>(VersioningPlugin.EXTENSION_NAME)
    }
}
