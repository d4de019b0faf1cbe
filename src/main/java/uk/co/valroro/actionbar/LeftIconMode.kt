/*
 * Lists three modes for the left icon: back, close or none.
 */
package uk.co.valroro.actionbar

enum class LeftIconMode { BACK, CLOSE, NONE }
