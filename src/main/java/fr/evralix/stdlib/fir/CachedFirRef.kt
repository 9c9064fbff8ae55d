/*
 * Handle to a path below a cached node that passes each delete, set and update to that node with
 * its relative path added in front.
 */
package fr.evralix.stdlib.fir

class CachedFirRef(
    private val node: CachedFirNode,
    private val relativePath: FirPath2
) : FirebaseSetters, Div<CachedFirRef> {
  override fun div(path: String) = div(FirPath2(path))
  /**
   * Paths stack: node / "a" / "b" writes at a/b under the node's ref.
   */
  fun div(path: FirPath2) = CachedFirRef(node, relativePath / path)

  fun delete() = node.delete(relativePath)

  override fun setAny(value: Any?) {
    node.setAny(relativePath, value)
  }

  fun update(prefix: FirPath2, f: FirUpdateBuilder.() -> Unit) {
    node.update(relativePath / prefix, f)
  }

  fun update(f: FirUpdateBuilder.() -> Unit) =  update(FirPath2.empty, f)
}
