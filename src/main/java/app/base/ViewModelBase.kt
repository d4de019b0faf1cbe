package app.base

import androidx.appcompat.app.AppCompatActivity

/**
 * The activity at the root of the screens that keep their own subscriptions (RxViewModel).
 */
open class ViewModelBase : AppCompatActivity()
