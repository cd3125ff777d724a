// Stand-in for Firebase JobDispatcher's Driver (working replacement): what runs scheduled jobs.
package com.firebase.jobdispatcher;

public interface Driver {

    /** Returns FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS when the job was taken. */
    int schedule(Job job);
}
