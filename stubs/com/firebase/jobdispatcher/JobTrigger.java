// Stand-in for Firebase JobDispatcher's JobTrigger (working replacement): when a job may run.
// The dispatcher runs every job soon after it is scheduled, whatever its window.
package com.firebase.jobdispatcher;

public class JobTrigger {

    JobTrigger() {
    }

    public static final class ExecutionWindowTrigger extends JobTrigger {
        private final int windowStart;
        private final int windowEnd;

        ExecutionWindowTrigger(int windowStart, int windowEnd) {
            this.windowStart = windowStart;
            this.windowEnd = windowEnd;
        }

        public int getWindowStart() {
            return windowStart;
        }

        public int getWindowEnd() {
            return windowEnd;
        }
    }
}
