/*
 * Callback told which force-upgrade level applies: NONE, SOFT or HARD.
 */
package uk.co.valroro.disciple.core.repository.app

interface ForceUpgradeListener {
    fun onShowForceUpgrade(type: ForceUpgradeType)

    enum class ForceUpgradeType {
        NONE,
        SOFT,
        HARD,
    }
}
