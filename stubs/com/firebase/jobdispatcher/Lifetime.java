// Stand-in for Firebase JobDispatcher's Lifetime (working replacement): scheduled jobs live in
// the process, which is what UNTIL_NEXT_BOOT asks for.
package com.firebase.jobdispatcher;

public final class Lifetime {

    public static final int UNTIL_NEXT_BOOT = 1;

    private Lifetime() {
    }
}
