/*
 * Enumerates the three left icon modes a caller can select: BACK, CLOSE and NONE.
 */
package uk.co.valroro.ui.common

enum class LeftIconMode {
    BACK, CLOSE, NONE
}
