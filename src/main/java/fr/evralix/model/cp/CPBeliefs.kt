/*
 * Groups page ids into three belief categories and scores each category from the answers on its
 * pages.
 */
package fr.evralix.model.cp

/** CA2 split between 3 belief component categories */
enum class CPBeliefs(@JvmField vararg val s7a1Pages: CPPage.Id) {

    beliefs(
        CPPage.Id.p4,
        CPPage.Id.p7,
        CPPage.Id.p9,
        CPPage.Id.p12,),

    feelings(
        CPPage.Id.p2,
        CPPage.Id.p3,
        CPPage.Id.p8,
        CPPage.Id.p10,
        CPPage.Id.p11,
        CPPage.Id.p16,
        CPPage.Id.p17,),

    actions(
        CPPage.Id.p1,
        CPPage.Id.p5,
        CPPage.Id.p6,
        CPPage.Id.p13,
        CPPage.Id.p14,
        CPPage.Id.p15,
        CPPage.Id.p18,);

    @JvmField val index = ordinal + 1
    /**
     * Averages the 0-to-1 ratios of the category's answers; e.g. agree and neutral give (0.75 +
     * 0.5) / 2 = 0.625.
     */
    fun estimate(getAnswer: (CPPage.Id) -> ApprovalDegree) = s7a1Pages.map { getAnswer(it).scoreAsRatio }.average().toFloat()

    companion object {
        @JvmField val values = values()
    }

}
