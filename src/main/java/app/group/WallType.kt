/*
 * Selects which top-level view model WallFactory.createWall builds.
 */
package app.group

enum class WallType {
    FEED,ACCOUNT,FRIEND
}
