package uk.co.valroro.activity

import e.b_2

/**
 * Empty activity with no content of its own.
 */
class CustomEmptyActivity : b_2()
