/*
 * Describes one school, tied to its region through regionId, with optional postal code and
 * external id.
 */
package fr.evralix.model.tabado

data class TabadoSchool(
	@JvmField val id: TabadoSchoolId,
	@JvmField val regionId: TabadoRegionId,
	@JvmField val name: String,
	@JvmField val postalCode: Int?,
	@JvmField val active: Boolean,
	@JvmField val externalId: Int?,
) {
	companion object {
		/**
		 * Default school has empty ids, postal code 0, is inactive and has no external id.
		 */
		@JvmField val default = TabadoSchool(TabadoSchoolId(""), TabadoRegionId(""), "", 0, false, null)
	}
}
