// Stand-in for android-upload-service's OkHttpStack (plain stand-in): a settings value only;
// the app makes no upload through the upload service.
package net.gotev.uploadservice.okhttp;

import net.gotev.uploadservice.http.HttpStack;

public class OkHttpStack implements HttpStack {

    /**
     * Builds no OkHttpClient, unlike the library.
     */
    public OkHttpStack() {
    }
}
