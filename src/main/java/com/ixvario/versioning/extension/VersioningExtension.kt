/*
 * Holds the version file path and builds, on demand, the provider that reads that file.
 */
package com.ixvario.versioning.extension

import com.ixvario.versioning.provider.FileVersionProvider
import javax.inject.Inject
import org.gradle.api.Project

open class VersioningExtension @Inject constructor(val project: Project) {

    var filePath: String = DEFAULT_FILE_PATH

    /**
     * Built on first access, with the path resolved against the project directory; changing
     * filePath after that has no effect.
     */
    val fileVersionProvider by lazy {
        FileVersionProvider(project.file(filePath).absolutePath)
    }

    companion object {
        const val DEFAULT_FILE_PATH: String = "./version.properties"
    }
}
