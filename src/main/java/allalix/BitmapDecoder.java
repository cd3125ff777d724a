package allalix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapDecoder {
    /**
     * Only bitmap and vector drawables are accepted, and any other type throws. For a
     * BitmapDrawable the drawable's own bitmap is returned, not a copy.
     */
    public static Bitmap loadBitmapResource(Context context, int iconResId) {
        Drawable drawable = ContextCompat.getDrawable(context, iconResId);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawable) {
            return vectorToBitmap((VectorDrawable) drawable);
        } else {
            throw new IllegalArgumentException("unsupported drawable type");
        }
    }

    private static Bitmap vectorToBitmap(VectorDrawable drawable) {
        // The bitmap takes the vector's intrinsic size, and ARGB_8888 keeps its transparency.
        Bitmap bm = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bm;
    }

    // ExifInterface's stream constructor declares IOException; it reaches callers as the
    // FileNotFoundException this class declares.
    private static androidx.exifinterface.media.ExifInterface openExif(java.io.InputStream in) throws FileNotFoundException {
        try {
            return new androidx.exifinterface.media.ExifInterface(in);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        } finally {
            closeQuietly(in);
        }
    }

    // One pass over the Uri; its stream is closed afterwards.
    private static Bitmap decodeUri(Context context, Uri uri, BitmapFactory.Options options) throws FileNotFoundException {
        java.io.InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(java.io.InputStream in) {
        try {
            if (in != null) in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Bitmap rotateBitmapByExif(Context context, Bitmap originBitmap, Uri imageUri) throws FileNotFoundException {
        // get the orientation to rotate correctly the originBitmap
        androidx.exifinterface.media.ExifInterface exif = openExif(context.getContentResolver().openInputStream(imageUri));
        int rotationAngle;
        // EXIF orientation values: 6 = rotate 90, 3 = rotate 180, 8 = rotate 270
        switch (exif.getAttributeInt("Orientation", 0)) {
            case 6:
                rotationAngle = 90;
                break;
            case 3:
                rotationAngle = 180;
                break;
            case 8:
                rotationAngle = 270;
                break;
            default:
                return originBitmap;
        }
        return TransformationUtils.rotateImage(originBitmap, rotationAngle);
    }

    /**
     * The Uri is opened separately for the bounds pass, the pixel decode and the EXIF read,
     * because each pass consumes its stream. The bounds pass reads only the dimensions and
     * allocates no pixels.
     * Each stream is closed after its pass.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri boundsUri, int sampledResultPx) throws FileNotFoundException {
        double inSampleDouble;
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        decodeUri(context, boundsUri, boundsOptions);

        if (sampledResultPx > 0) {
            // the sample size scales the larger dimension down towards sampledResultPx
            float aspectRatio = boundsOptions.outWidth / (float) boundsOptions.outHeight;
            int largerDimen = aspectRatio < 1 ? boundsOptions.outHeight : boundsOptions.outWidth;
            // Example: 4000x3000 with a target of 400 gives 4000 / 400 = 10. BitmapFactory rounds
            // a sample size down to a power of two, so it decodes with 8 and returns 500x375.
            inSampleDouble = (largerDimen / sampledResultPx);
        } else {
            // A target of 0 or less decodes at full size.
            inSampleDouble = 1.0;
        }

        // Decode sampled the original bitmap providing the sampleSize
        final BitmapFactory.Options finalOptions = new BitmapFactory.Options();
        // A sample size below 1, for example when the target is larger than the image, is treated
        // as 1 by BitmapFactory.
        finalOptions.inSampleSize = (int) Math.ceil(inSampleDouble);
        finalOptions.inJustDecodeBounds = false;

        // rotate the originBitmap
        Bitmap originBitmap = decodeUri(context, boundsUri, finalOptions);
        return rotateBitmapByExif(context, originBitmap, boundsUri);
    }

    public static Bitmap decodeFileSampled(Context context, File imageFile, int resizedTargetPx) throws FileNotFoundException {
        return decodeSampledBitmap(context, Uri.fromFile(imageFile), resizedTargetPx);
    }

    /**
     * Unlike the Uri path, this decode applies no EXIF rotation.
     */
    public static Bitmap decodeSampledBytes(Context context, byte[] imageBytes, int resizedTargetPx) {
        double inSampleDouble;
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, boundsOptions);

        if (resizedTargetPx > 0) {
            // the sample size scales the larger dimension down towards resizedTargetPx
            float aspectRatio = boundsOptions.outWidth / (float) boundsOptions.outHeight;
            int largerDimen = aspectRatio < 1 ? boundsOptions.outHeight : boundsOptions.outWidth;
            inSampleDouble = (largerDimen / resizedTargetPx);
        } else {
            inSampleDouble = 1.0;
        }

        // Decode sampled the original bitmap providing the sampleSize
        final BitmapFactory.Options finalOptions = new BitmapFactory.Options();
        finalOptions.inSampleSize = (int) Math.ceil(inSampleDouble);
        finalOptions.inJustDecodeBounds = false;

        Bitmap originBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, finalOptions);
        return originBitmap;
    }
}
