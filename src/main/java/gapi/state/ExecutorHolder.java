/*
 * Holds one shared ExecutorService, created once when the class loads with a NamedThreadFactory
 * labelled "GAC_Executor". getExecutor returns that same instance.
 */
package gapi.state;

import java.util.concurrent.ExecutorService;

import platform.ExecutorProvider;
import threading.NamedThreadFactory;

public final class ExecutorHolder {
    public static final ExecutorService executor = ExecutorProvider.getInstance().newPool(2, new NamedThreadFactory("GAC_Executor"), 9);

    public static ExecutorService getExecutor() {
        return executor;
    }
}
