/*
 * Configures one module in-process through ProjectBuilder, prints each variant's version name and
 * code, then runs named tasks by calling their actions directly. configureModule applies the
 * plugins and sets extension values. It then registers an onVariants callback and steps the
 * project state through evaluation so afterEvaluate hooks fire. The outputs map is filled only by
 * that callback, so it stays empty until those state steps have run.
 */
package com.ixvario.example

import com.android.build.api.dsl.CommonExtension
import com.android.build.api.variant.ApplicationAndroidComponentsExtension
import com.android.build.api.variant.VariantOutput
import com.ixvario.versioning.extension.VersioningExtension
import java.io.File
import kotlin.system.exitProcess
import org.gradle.api.Project
import org.gradle.api.internal.project.ProjectInternal
import org.gradle.api.internal.project.ProjectStateInternal
import org.gradle.testfixtures.ProjectBuilder

/**
 * Does Gradle's part for one module: applies the Android plugin and this plugin by id, configures
 * them as a build script would, runs the configuration phase, and hands back each variant's outputs.
 */
fun configureModule(dir: File, androidPlugin: String, filePath: String? = null): Pair<Project, Map<String, List<VariantOutput>>> {
    val project = ProjectBuilder.builder().withProjectDir(dir)
        .withGradleUserHomeDir(File("target/gradle-user-home").absoluteFile).build()
    project.pluginManager.apply(androidPlugin)
    project.pluginManager.apply("com.ixvario.versioning")
    (project.extensions.getByName("android") as CommonExtension<*, *, *, *, *, *>).apply {
        namespace = "com.ixvario.example"
        compileSdk = 34
    }
    if (filePath != null) (project.extensions.getByName("versioning") as VersioningExtension).filePath = filePath
    val outputs = sortedMapOf<String, List<VariantOutput>>()
    // The block runs only if com.android.application is applied, so library and dynamic-feature
    // modules return an empty map.
    project.pluginManager.withPlugin("com.android.application") {
        project.extensions.getByType(ApplicationAndroidComponentsExtension::class.java)
            .onVariants { outputs[it.name] = it.outputs }
    }
    // build() does not evaluate the project; these internal state moves and the broadcast
    // afterEvaluate are what make plugins' afterEvaluate work run.
    val state = (project as ProjectInternal).state as ProjectStateInternal
    state.toBeforeEvaluate()
    state.toEvaluate()
    state.toAfterEvaluate()
    project.projectEvaluationBroadcaster.afterEvaluate(project, state)
    state.configured()
    return project to outputs
}

/**
 * Runs the actions in order with no dependencies or up-to-date checks; an exception from an action
 * reaches the caller.
 */
fun runTask(project: Project, name: String) =
    project.tasks.getByName(name).let { task -> task.actions.forEach { it.execute(task) } }

/** Arguments: module folder, Android plugin id, optional filePath=…, then task names. */
fun main(args: Array<String>) {
    // An argument of 'filePath=v.properties' gives 'v.properties'; everything after the first '='
    // is kept.
    val filePath = args.drop(2).firstOrNull { it.startsWith("filePath=") }?.substringAfter('=')
    val (project, outputs) = configureModule(File(args[0]).absoluteFile, args[1], filePath)
    outputs.forEach { (variant, list) ->
        list.forEach { println("$variant: versionName=${it.versionName.orNull} versionCode=${it.versionCode.orNull}") }
    }
    if (args[1] == "com.android.library") println("project.version=${project.version}")
    args.drop(2).filterNot { it.startsWith("filePath=") }.forEach {
        println("> Task :$it")
        runTask(project, it)
    }
    exitProcess(0)
}
