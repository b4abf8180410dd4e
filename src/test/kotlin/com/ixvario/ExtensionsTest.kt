/*
 * Tests the com.ixvario project helpers on a child project under a root, which lets the root
 * fallback of extensionByName be checked. JUnit builds a fresh instance, and so fresh projects,
 * for every test.
 */
package com.ixvario

import org.gradle.api.publish.PublishingExtension
import org.gradle.plugins.signing.SigningExtension
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ExtensionsTest {

    private val root = ProjectBuilder.builder().build()
    private val project = ProjectBuilder.builder().withParent(root).build()

    @Test
    fun `plugin checks`() {
        // No library plugin is applied yet, so the check throws.
        assertThrows<IllegalStateException> { project.checkLibraryPlugin() }
        project.pluginManager.apply("java")
        assertTrue(project.hasPlugin("java"))
        project.checkPlugin("java")
    }

    @Test
    fun `withMavenPublishPlugin runs when the plugin is applied later`() {
        var ran = false
        // The block is held until maven-publish is applied, then runs at once.
        project.withMavenPublishPlugin { ran = true }
        assertFalse(ran)
        project.pluginManager.apply("maven-publish")
        assertTrue(ran)
    }

    @Test
    fun `extensionByName falls back to the root project`() {
        root.extensions.add("shared", "root")
        assertEquals("root", project.extensionByName("shared"))
        // The project's own extension takes precedence over the root's.
        project.extensions.add("shared", "own")
        assertEquals("own", project.extensionByName("shared"))
    }

    @Test
    fun `publishing and signing configure their extensions`() {
        project.pluginManager.apply("maven-publish")
        project.pluginManager.apply("signing")
        project.publishing { repositories.maven { it.name = "local" } }
        project.signing { isRequired = false }
        // single() also confirms the block added exactly one repository.
        assertEquals("local", project.extensions.getByType(PublishingExtension::class.java).repositories.single().name)
        assertFalse(project.extensions.getByType(SigningExtension::class.java).isRequired)
    }
}
