// Stand-in for android-upload-service's HttpStack (plain stand-in): the type of
// UploadService.HTTP_STACK.
package net.gotev.uploadservice.http;

/**
 * Empty here; the library's interface declares a connection-creating method.
 */
public interface HttpStack {
}
