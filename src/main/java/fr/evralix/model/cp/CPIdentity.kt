/*
 * Splits page ids into two identity groups; getScore averages the 1-to-5 indexes of a group's
 * answers, e.g. agree and neutral give 3.5.
 */
package fr.evralix.model.cp

/** CA3 split between 2 identity component (cognitive dimension) */
enum class CPIdentity(@JvmField vararg val cps7a2Pages: CPPage.Id) {

    identification(CPPage.Id.p1, CPPage.Id.p3, CPPage.Id.p4, CPPage.Id.p7, CPPage.Id.p9,),

    nonIdentification(CPPage.Id.p2, CPPage.Id.p5, CPPage.Id.p6, CPPage.Id.p8, CPPage.Id.p10,);

    fun getScore(getAnswer: (CPPage.Id) -> ApprovalDegree) = cps7a2Pages.map { getAnswer(it).index }.average()

    companion object {
        @JvmField val values = values()
    }
}
