/*
 * Loads the properties file once at construction and exposes each version part as a delegated Int
 * property over its key. Every assignment stores the whole property set back to the file. So each
 * increase or reset writes at once, and the first write creates a missing file.
 */
package com.ixvario.versioning.provider

import com.ixvario.getPropertyOrDefault
import java.io.File
import java.util.Properties

/**
 * Reads major, minor, patch and dev from a properties file (a missing file or key reads as 0), and
 * writes the file back, other keys kept, after each change.
 */
class FileVersionProvider(filePath: String) {

    private val file = File(filePath)

    private val properties = Properties().apply {
        if (file.exists()) file.inputStream().use { load(it) }
    }

    private var major by Part("major")
    private var minor by Part("minor")
    private var patch by Part("patch")
    private var dev by Part("dev")

    val versionName: String
        get() = "$major.$minor.$patch" + if (dev > 0) "-dev$dev" else ""

    val versionCode: Int
        get() = major * 1000000 + minor * 10000 + patch * 100 + dev

    fun increaseMajorVersion() { major++ }

    fun increaseMinorVersion() { minor++ }

    fun increasePatchVersion() { patch++ }

    fun increaseDevVersion() { dev++ }

    fun resetMinorVersion() { minor = 0 }

    fun resetPatchVersion() { patch = 0 }

    fun resetDevVersion() { dev = 0 }

    override fun toString() = versionName

    private inner class Part(private val key: String) {

        /**
         * A non-numeric value makes toInt throw NumberFormatException.
         */
        operator fun getValue(thisRef: Any?, property: Any?): Int =
            properties.getPropertyOrDefault(key, "0").toInt()

        operator fun setValue(thisRef: Any?, property: Any?, value: Int) {
            properties.setProperty(key, value.toString())
            file.outputStream().use { properties.store(it, null) }
        }
    }
}
