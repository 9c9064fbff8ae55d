package fr.evralix.stdlib.obs

interface ObsCallback<T> {
	/**
	 * A null oldValue means no earlier value was recorded.
	 */
	fun run(oldValue: Result<T>?, newValue: Any?)
}
