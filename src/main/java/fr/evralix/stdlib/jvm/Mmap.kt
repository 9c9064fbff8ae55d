/*
 * Reaches the private map0 and unmap0 methods of FileChannelImpl by reflection. This maps a file
 * range to a raw address and later unmaps it by address and length.
 */
package fr.evralix.stdlib.jvm

import fr.evralix.stdlib.Address
import fr.evralix.stdlib.getPrivateMethod

import java.lang.reflect.Method
import java.nio.channels.FileChannel

import kotlin.jvm.JvmStatic

import sun.nio.ch.FileChannelImpl

object Mmap {
	// Allows to set position and size for memory mapped file
	@JvmField val mmap: Method = FileChannelImpl::class.java.getPrivateMethod("map0",   Int::class.java, Address::class.java, Address::class.java)
	private val unmmap: Method = FileChannelImpl::class.java.getPrivateMethod("unmap0", Address::class.java, Address::class.java)
	/**
	 * unmap0 is invoked with a null receiver, as a static method.
	 */
	@JvmStatic fun munmap(address: Address, length: Long) = unmmap(null, address, length) as Int
}
fun FileChannel.mmap(prot: Int, position: Address, length: Address): Address = Mmap.mmap(this, prot, position, length) as Long
