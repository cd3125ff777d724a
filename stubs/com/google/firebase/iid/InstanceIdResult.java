// Stand-in for Firebase Instance ID's InstanceIdResult (plain stand-in).
package com.google.firebase.iid;

/**
 * Lacks getId(), which the real interface also declares.
 */
public interface InstanceIdResult {

    String getToken();
}
