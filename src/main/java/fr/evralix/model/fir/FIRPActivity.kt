/*
 * Activity node whose id comes from CPActivity.Id; its pages are parsed into FIRPPage on first
 * access, keyed by Instant.
 */
package fr.evralix.model.fir

import fr.evralix.model.cp.CPActivity
import fr.evralix.stdlib.Instant

class FIRPActivity(map: Map<String, Any?>) : FIRPStartableNode<CPActivity.Id, FIRPPage>(map, CPActivity.Id.values) {
    val pages: Map<Instant, FIRPPage> by lazy { parseChildren("pages", ::FIRPPage) }
}
