package fr.evralix.app.ui

const val MODEL_TREE_FILE_NAME = "modeltree.json"
@Volatile var doLog = true

/**
 * Must be assigned before app is first read, or access throws.
 */
lateinit var lazyApp: Lazy<KwitApp>
val app get() = lazyApp.value
