/*
 * Gathers a multi-path update into one flat map keyed by FirPath2. A Node points at a path in the
 * shared map, and setAny stores a value there. update copies a nested FirMapBuilder's entries
 * under that node's path.
 */
package fr.evralix.stdlib.fir

class FirUpdateBuilder(@JvmField val asMap: MutableMap<FirPath2, Any?> = mutableMapOf()) : Div<FirUpdateBuilder.Node> {
	inner class Node(private val path: FirPath2) : FirebaseSetters, Div<Node> {
		override fun setAny(value: Any?) {
			asMap[path] = value
		}
		
		fun update(prepare: FirMapBuilder.() -> Unit) {
			update(FirMapBuilder().apply(prepare))
		}

		fun update(nestedChanges: FirMapBuilder) {
			// Each nested key is appended below this node's path, and it replaces any entry
			// already stored at the joined path.
			for ((key, value) in nestedChanges.asMap) asMap[path/key] = value
		}

		override fun div(path: String): Node = Node(this.path.div(path))

		fun div(path: FirPath2): Node = Node(this.path.div(path))
	}

	fun div(path: FirPath2): Node = Node(path)
	override fun div(path: String): Node = Node(FirPath2(path))
	operator fun String.div(other: String): Node = Node(FirPath2(this, other))

	val asNode: Node get() = Node(FirPath2.empty)
}
