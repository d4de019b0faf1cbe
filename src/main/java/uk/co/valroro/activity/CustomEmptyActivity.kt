package uk.co.valroro.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Empty activity with no content of its own.
 */
class CustomEmptyActivity : AppCompatActivity()
