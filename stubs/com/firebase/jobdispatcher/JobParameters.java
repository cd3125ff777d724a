// Stand-in for Firebase JobDispatcher's JobParameters (working replacement): what a JobService
// is started with.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {

    /** The name of the JobService class that runs the job. */
    String getService();

    String getTag();

    Bundle getExtras();
}
