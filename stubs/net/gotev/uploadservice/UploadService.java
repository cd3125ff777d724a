// Stand-in for android-upload-service's UploadService (plain stand-in): the two settings App
// sets at start; nothing starts an upload through it.
package net.gotev.uploadservice;

import net.gotev.uploadservice.http.HttpStack;

public final class UploadService {

    public static String NAMESPACE = "net.gotev";

    public static HttpStack HTTP_STACK;

    private UploadService() {
    }
}
