// Stand-in for Firebase JobDispatcher's RetryStrategy (working replacement): kept on the job; a
// job finished with needsReschedule runs again soon, without backoff.
package com.firebase.jobdispatcher;

public final class RetryStrategy {

    static final int RETRY_POLICY_EXPONENTIAL = 1;

    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy(RETRY_POLICY_EXPONENTIAL, 30, 3600);

    private final int policy;
    private final int initialBackoff;
    private final int maximumBackoff;

    RetryStrategy(int policy, int initialBackoff, int maximumBackoff) {
        this.policy = policy;
        this.initialBackoff = initialBackoff;
        this.maximumBackoff = maximumBackoff;
    }
}
