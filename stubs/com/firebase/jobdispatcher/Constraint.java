// Stand-in for Firebase JobDispatcher's Constraint (working replacement): constraints are kept
// on the job; this machine always counts as online, so they never hold a job back.
package com.firebase.jobdispatcher;

public final class Constraint {

    public static final int ON_ANY_NETWORK = 1 << 1;

    private Constraint() {
    }
}
