/*
 * Lists daily affirmation images as plain constants with no data, so each is known only by its
 * name and ordinal.
 */
package fr.evralix.model.dailyaffirmation

enum class DailyAffirmationImage constructor() {
    boatOnLake,
    castle,
    catInTheCity,
    cometCloud,
    desertMountain,
    flowersPath,
    flyingTree,
    flyingWhale,
    houses,
    lighthouse,
    mountains,
    owl,
    paifang,
    pergola,
    smokingHouse,
    snowyMountain,
    sunsetFjord,
    sunsetTree,
    trainWithMountain,
    treePath,
}
