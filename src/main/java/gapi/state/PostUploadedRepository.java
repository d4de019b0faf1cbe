/*
 * Plain holder pairing an ApiKey with a Boolean TaskCompletionSource. Both fields are public and
 * stay null until assigned.
 */
package gapi.state;

import tasks.TaskCompletionSource;

public final class PostUploadedRepository {
    public ApiKey<?> apiKey;
    public TaskCompletionSource<Boolean> taskSource;

    public final TaskCompletionSource<Boolean> getTaskSource() {
        return taskSource;
    }

    public final ApiKey<?> getApiKey() {
        return apiKey;
    }
}
