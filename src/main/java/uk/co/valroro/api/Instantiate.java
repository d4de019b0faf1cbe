/*
 * One method, called with the Application; implementations hold whatever else they need.
 */
package uk.co.valroro.api;

import android.app.Application;

/**
 * A piece of work that runs once against the application, with what its injection gives it.
 */
public interface Instantiate {
    void execute(Application application);
}
