/*
 * Exposes only a version string, the provider's version name, and registers under the same
 * extension name as the app variant, so one project can hold only one of them.
 */
package com.ixvario.versioning.extension

import com.ixvario.versioning.VersioningPlugin
import org.gradle.api.Project
import org.gradle.kotlin.dsl.create

open class LibraryVersioningExtension(project: Project) : VersioningExtension(project) {

    val version: String get() = fileVersionProvider.versionName

    companion object {

        fun create(project: Project): LibraryVersioningExtension =
            project.extensions.create<LibraryVersioningExtension>(VersioningPlugin.EXTENSION_NAME)
    }
}
