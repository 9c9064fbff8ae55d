/*
 * Pool that allocates a new region of the fixed regionSize whenever it needs a fresh entry.
 */
package fr.evralix.stdlib.jvm.tcp

import fr.evralix.stdlib.memory.Region
import fr.evralix.stdlib.structures.AbstractSynchronizedPool

class SimpleRegionPool(val regionSize: Int) : AbstractSynchronizedPool<Region>() {
  override fun create() = Region.allocate(regionSize)
}
