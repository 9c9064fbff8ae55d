package fr.evralix.model

/**
 * Several types may share a class; liquid and pod both map to vapeTC.
 */
enum class SubstituteType(@JvmField val typeClass: SubstituteTypeClass, @JvmField val defaultDosage: DosageUnit?, @JvmField val consumedInstantly: Boolean) {
    // If you add anything here, make sure to either add it in SubstituteTypeClass or add a new class !
    liquid(SubstituteTypeClass.vapeTC, DosageUnit.mgml, false),
    /**
     * pod has no default dosage unit, so defaultDosage can be null.
     */
    pod(SubstituteTypeClass.vapeTC, null, false),
    patch(SubstituteTypeClass.patchTC, DosageUnit.mg, false),
    gum(SubstituteTypeClass.gumTC, DosageUnit.mg, true),
    lozenge(SubstituteTypeClass.lozengeTC, DosageUnit.mg, true);

    companion object {
        @JvmField val values: Array<SubstituteType> = values()
    }
}
