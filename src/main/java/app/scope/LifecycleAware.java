package app.scope;

import androidx.lifecycle.LifecycleOwner;

/**
 * Follows the lifecycle of a view: dispatchEvent is called as the view enters a stage. A
 * fragment's own getViewLifecycleOwner answers the owner.
 */
public interface LifecycleAware {
    LifecycleOwner getViewLifecycleOwner();

    void dispatchEvent(ViewStage stage);
}
