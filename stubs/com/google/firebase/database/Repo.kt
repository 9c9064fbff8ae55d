// Replaces the Firebase Realtime Database Android SDK (com.google.firebase:firebase-database): the in-process JSON tree behind it.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import java.io.File
import java.util.TreeMap
import java.util.concurrent.Executors

/**
 * The database of one URL: an immutable JSON tree (TreeMap nodes in key order; leaves String, Boolean, Long,
 * Double), first the server's content (SEED), replaced at each write, the listeners on its paths, and with persistence the file that keeps it.
 */
internal class Repo(val url: String) {
	private var root: Any? = normalize(fromJson(JSONTokener(SEED).nextValue()))
	private var file: File? = null
	private val registrations = mutableListOf<Registration>()
	private val main = Handler(Looper.getMainLooper())

	class Registration(val path: List<String>, val listener: Any) {
		@Volatile var active = true
	}

	fun persistTo(file: File) = synchronized(this) {
		this.file = file
		if (file.exists()) root = normalize(fromJson(JSONTokener(file.readText()).nextValue()))
	}

	fun read(path: List<String>): Any? = synchronized(this) { nodeAt(root, path) }

	/**
	 * Writes each value at its path (a null value removes), then tells the listeners whose data changed, on the main
	 * looper. The write is done on return: onComplete is called at once (it only completes the writer's Job in the
	 * app, which may be waiting on the main thread).
	 */
	fun write(changes: List<Pair<List<String>, Any?>>, onComplete: () -> Unit) {
		val events = synchronized(this) {
			val old = root
			for ((path, value) in changes) root = setAt(root, path, normalize(value))
			file?.let { save(it, root) }
			registrations.filter { it.active }.mapNotNull { reg -> event(reg, nodeAt(old, reg.path), nodeAt(root, reg.path)) }
		}
		post { events.forEach { it() } }
		onComplete()
	}

	fun add(path: List<String>, listener: Any) {
		val reg = Registration(path, listener)
		val node = synchronized(this) {
			registrations += reg
			nodeAt(root, path)
		}
		event(reg, NONE, node)?.let { post(it) }
	}

	fun remove(listener: Any) {
		synchronized(this) { registrations.removeAll { (it.listener === listener).also { same -> if (same) it.active = false } } }
	}

	fun post(f: () -> Unit) {
		main.post(f)
	}

	/** What the listener of reg is told when the node at its path goes from old to new (NONE: just added). */
	private fun event(reg: Registration, old: Any?, new: Any?): (() -> Unit)? {
		if (old == new) return null
		val ref = DatabaseReference(this, reg.path)
		return when (val l = reg.listener) {
			is ValueEventListener -> { { if (reg.active) l.onDataChange(DataSnapshot(ref, new)) } }
			is ChildEventListener -> {
				val before = if (old === NONE) emptyMap() else old as? Map<*, *> ?: emptyMap<String, Any>()
				val after = new as? Map<*, *> ?: emptyMap<String, Any>()
				val calls = mutableListOf<() -> Unit>()
				for ((k, v) in before) if (k !in after) calls += { l.onChildRemoved(DataSnapshot(ref.child(k as String), v)) }
				var previous: String? = null
				for ((k, v) in after) {
					val key = k as String
					val prev = previous
					if (key !in before) calls += { l.onChildAdded(DataSnapshot(ref.child(key), v), prev) }
					else if (before[key] != v) calls += { l.onChildChanged(DataSnapshot(ref.child(key), v), prev) }
					previous = key
				}
				{ calls.forEach { if (reg.active) it() } }
			}
			else -> null
		}
	}

	private fun save(file: File, tree: Any?) {
		val text = (toJson(tree) ?: JSONObject.NULL).toString()
		io.execute {
			file.parentFile?.mkdirs()
			val tmp = File(file.path + ".tmp")
			tmp.writeText(text)
			tmp.renameTo(file)
		}
	}

	companion object {
		private val io = Executors.newSingleThreadExecutor()
		private val NONE = Any()

		/** Children in the order of the SDK: keys that are 32-bit integers first, by value, then the others. */
		val keyOrder = Comparator<String> { a, b ->
			val ia = a.toIntOrNull()
			val ib = b.toIntOrNull()
			when {
				ia != null && ib != null -> ia.compareTo(ib)
				ia != null -> -1
				ib != null -> 1
				else -> a.compareTo(b)
			}
		}

		fun split(path: String) = path.split('/').filter { it.isNotEmpty() }

		/** The stored form of a value: Int, Short, Byte and whole doubles become Long, lists and arrays maps of their indices, empty maps null. */
		fun normalize(value: Any?): Any? = when (value) {
			null, is String, is Boolean, is Long -> value
			is Int, is Short, is Byte -> (value as Number).toLong()
			is Float, is Double -> (value as Number).toDouble().let { d ->
				if (d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15) d.toLong() else d
			}
			is Map<*, *> -> {
				val map = TreeMap<String, Any>(keyOrder)
				for ((k, v) in value) normalize(v)?.let { map[k.toString()] = it }
				map.takeIf { it.isNotEmpty() }
			}
			is List<*> -> normalize(value.withIndex().associate { it.index.toString() to it.value })
			is Array<*> -> normalize(value.toList())
			is Enum<*> -> value.name
			else -> throw DatabaseException("Failed to parse node with class ${value.javaClass}")
		}

		fun nodeAt(node: Any?, path: List<String>): Any? =
			path.fold(node) { n, key -> (n as? Map<*, *>)?.get(key) }

		/** A copy of node with value at path: the maps along the path are copied, the rest is shared. */
		fun setAt(node: Any?, path: List<String>, value: Any?): Any? {
			if (path.isEmpty()) return value
			val map = TreeMap<String, Any>(keyOrder)
			(node as? Map<*, *>)?.let { @Suppress("UNCHECKED_CAST") map.putAll(it as Map<String, Any>) }
			val child = setAt(map[path[0]], path.subList(1, path.size), value)
			if (child == null) map.remove(path[0]) else map[path[0]] = child
			return map.takeIf { it.isNotEmpty() }
		}

		/** The value as the SDK hands it out: a map whose keys are mostly the indices 0..n becomes a List. */
		fun toValue(node: Any?): Any? {
			if (node !is Map<*, *>) return node
			val indices = node.keys.map { (it as String).toIntOrNull()?.takeIf { i -> i >= 0 && it == i.toString() } }
			if (indices.all { it != null }) {
				val max = indices.maxOf { it!! }
				if (max < 2 * node.size) return MutableList(max + 1) { toValue(node[it.toString()]) }
			}
			return node.entries.associateTo(LinkedHashMap()) { (k, v) -> k as String to toValue(v) }
		}

		private fun toJson(node: Any?): Any? =
			if (node is Map<*, *>) JSONObject().also { o -> node.forEach { (k, v) -> o.put(k as String, toJson(v)) } } else node

		private fun fromJson(json: Any?): Any? = when (json) {
			is JSONObject -> json.keys().asSequence().associateWith { fromJson(json.get(it)) }
			is JSONArray -> List(json.length()) { fromJson(json.get(it)) }
			JSONObject.NULL -> null
			else -> json
		}
	}
}
