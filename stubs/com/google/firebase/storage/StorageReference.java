// Stand-in for Firebase Storage's StorageReference (working replacement): a path in the on-disk
// store of FirebaseStorage. putFile copies the file in, getDownloadUrl answers a file:// Uri of
// the stored copy with a token query that is new with each upload (as the real service's URLs),
// delete removes it. The work is done at once; the tasks' listeners run on the
// main looper, as the real library delivers them.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StorageReference {

    /** Each stored file's download token, by the file's path: dropped by an upload. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    private final FirebaseStorage storage;
    /** Segments joined by "/", no leading or trailing slash; "" is the root. */
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /**
     * An empty or all-slash argument gives this same path here, while the real child() rejects an
     * empty name with IllegalArgumentException.
     */
    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (joined.length() > 0) {
                joined.append('/');
            }
            joined.append(segment);
        }
        return new StorageReference(storage, joined.toString());
    }

    /** The path from the root, starting with "/". */
    public String getPath() {
        return "/" + path;
    }

    /** The last segment of the path; "" for the root. */
    public String getName() {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask();
        File target = getFile();
        try (InputStream in = open(uri)) {
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            TOKENS.remove(target.getPath());
            task.succeed(task.new TaskSnapshot(new StorageMetadata(this, target.length())));
        } catch (IOException | RuntimeException e) {
            task.fail(e);
        }
        return task;
    }

    public Task<Uri> getDownloadUrl() {
        File file = getFile();
        if (!file.isFile()) {
            return Tasks.forException(notFound());
        }
        String token = TOKENS.computeIfAbsent(file.getPath(), p -> UUID.randomUUID().toString());
        return Tasks.forResult(Uri.fromFile(file).buildUpon().appendQueryParameter("token", token).build());
    }

    public Task<Void> delete() {
        File file = getFile();
        if (!file.isFile() || !file.delete()) {
            return Tasks.forException(notFound());
        }
        return Tasks.forResult(null);
    }

    /** The file that holds this object. */
    File getFile() {
        return new File(storage.getRootDir(), path);
    }

    /**
     * Callers get a plain FileNotFoundException here, where the real library fails with a
     * StorageException whose code is ERROR_OBJECT_NOT_FOUND.
     */
    private FileNotFoundException notFound() {
        return new FileNotFoundException("Object does not exist at location: " + getPath());
    }

    private static InputStream open(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        Context context = FirebaseApp.getInstance().getApplicationContext();
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("Cannot open " + uri);
        }
        return in;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StorageReference && ((StorageReference) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "gs://stand-in/" + path;
    }
}
