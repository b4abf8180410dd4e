/*
 * Exercises the versioning plugin end to end. Each test writes a properties file into a temporary
 * module folder, configures the module with configureModule, and runs tasks with runTask. Printed
 * lines are read by capturing System.out. The file is written before configuring, since the
 * versions checked are read during configuration.
 */
package com.ixvario.versioning

import com.ixvario.example.configureModule
import com.ixvario.example.runTask
import com.ixvario.versioning.extension.AppVersioningExtension
import com.ixvario.versioning.extension.VersioningExtension
import com.ixvario.versioning.provider.FileVersionProvider
import com.ixvario.versioning.task.GetVersionTask
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.util.Properties
import org.gradle.api.Project
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

class VersioningPluginTest {

    @TempDir
    lateinit var dir: File

    /**
     * The default name matches the file the plugin reads when filePath is unset, shown as
     * ./version.properties.
     */
    private fun writeVersion(text: String, name: String = "version.properties") = File(dir, name).writeText(text)

    private fun output(project: Project, task: String): String {
        val out = System.out
        val captured = ByteArrayOutputStream()
        // Autoflush sends each println to the buffer; the finally block restores the real stream
        // even when the task throws.
        System.setOut(PrintStream(captured, true))
        try {
            runTask(project, task)
        } finally {
            System.setOut(out)
        }
        return captured.toString()
    }

    @Test
    fun `application variants take the version from the file set in filePath`() {
        writeVersion("major=1\nminor=4\npatch=2\ndev=3\n", "v.properties")
        val (project, outputs) = configureModule(dir, "com.android.application", "v.properties")
        // Only application modules fill the map; debug and release are the default build types.
        assertEquals(setOf("debug", "release"), outputs.keys)
        outputs.values.flatten().forEach {
            assertEquals("1.4.2-dev3", it.versionName.get())
            // 1 * 1000000 + 4 * 10000 + 2 * 100 + 3 = 1040203.
            assertEquals(1040203, it.versionCode.get())
        }
        assertEquals(
            "  Versioning file: v.properties\n  Version name: 1.4.2-dev3\n  Version code: 1040203\n",
            output(project, "showVersionInfo")
        )
        assertEquals("1.4.2-dev3\n", output(project, "getVersion"))
    }

    @Test
    fun `library sets project version`() {
        writeVersion("major=0\nminor=3\npatch=1\n")
        val project = configureModule(dir, "com.android.library").first
        assertEquals("0.3.1", project.version)
        // Library output has no version code line.
        assertEquals("  Versioning file: ./version.properties\n  Version: 0.3.1\n", output(project, "showVersionInfo"))
        assertEquals("0.3.1\n", output(project, "getVersion"))
    }

    @Test
    fun `dynamic feature gets the app extension and its tasks`() {
        writeVersion("major=2\n")
        val project = configureModule(dir, "com.android.dynamic-feature").first
        assertTrue(project.extensions.getByName("versioning") is AppVersioningExtension)
        // Missing minor, patch and dev read as 0, so major=2 gives 2.0.0.
        assertEquals("2.0.0\n", output(project, "getVersion"))
    }

    @Test
    fun `increase tasks bump their part, reset the lower ones and write the file`() {
        // The name key checks that writes keep unrelated keys.
        writeVersion("name=kept\nmajor=1\nminor=4\npatch=2\ndev=3\n")
        val project = configureModule(dir, "com.android.application").first
        val file = Properties()
        listOf(
            "increaseDevVersion" to "1.4.2.4",
            "increasePatchVersion" to "1.4.3.0",
            "increaseDevVersion" to "1.4.3.1",
            "increaseMinorVersion" to "1.5.0.0",
            "increasePatchVersion" to "1.5.1.0",
            "increaseDevVersion" to "1.5.1.1",
            "increaseMajorVersion" to "2.0.0.0"
        ).forEach { (task, expected) ->
            runTask(project, task)
            // Loading into the same Properties replaces each key with the file's current value.
            File(dir, "version.properties").inputStream().use { file.load(it) }
            assertEquals(expected, listOf("major", "minor", "patch", "dev").joinToString(".") { file.getProperty(it) }, task)
        }
        assertEquals("kept", file.getProperty("name"))
        // A fresh configuration reads the rewritten file; dev 0 drops the -dev suffix.
        val next = configureModule(dir, "com.android.application").second
        assertEquals("2.0.0", next.getValue("release").single().versionName.get())
    }

    @Test
    fun `a missing file or key reads as zero`() {
        // No file named none exists, so every part reads as 0.
        assertEquals("0.0.0", FileVersionProvider(File(dir, "none").path).versionName)
        writeVersion("minor=2\n")
        val provider = FileVersionProvider(File(dir, "version.properties").path)
        assertEquals("0.2.0", provider.versionName)
        // 2 * 10000 = 20000.
        assertEquals(20000, provider.versionCode)
    }

    @Test
    fun `getVersion fails on a plain versioning extension`() {
        val project = ProjectBuilder.builder().withProjectDir(dir).build()
        project.extensions.create("versioning", VersioningExtension::class.java, project)
        GetVersionTask.register(project)
        // The extension is the base type, not an app or library one, and the IllegalStateException
        // from the task's action reaches the test through runTask.
        assertThrows<IllegalStateException> { runTask(project, "getVersion") }
    }
}
