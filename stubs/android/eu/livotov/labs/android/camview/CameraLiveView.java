// Stand-in for camview's camera preview view (a camera cannot be had here): the "camera" is the
// image file named by the system property camview.frame; while open it shows that picture and
// reads its pixels. getController() is null while the camera is closed.
package eu.livotov.labs.android.camview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import eu.livotov.labs.android.camview.camera.CameraController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class CameraLiveView extends ImageView {

    /** A picture taken by the camera, as ARGB pixels row by row. */
    static final class Frame {
        final int[] pixels;
        final int width;
        final int height;

        Frame(int[] pixels, int width, int height) {
            this.pixels = pixels;
            this.width = width;
            this.height = height;
        }
    }

    private CameraController controller;

    CameraLiveView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CameraController getController() {
        return controller;
    }

    void open() {
        if (controller == null) {
            controller = new CameraController();
        }
    }

    void close() {
        if (controller != null) {
            controller.switchFlashlight(false);
        }
        controller = null;
        setImageDrawable(null);
    }

    /** Takes a picture: reads the image file and shows it. */
    Frame capture(File picture) throws IOException {
        if (!picture.isFile()) {
            throw new IOException("no picture at " + picture);
        }
        // Decoded from the file's bytes: decoding through a file descriptor needs java.io opened
        // to reflection on a JVM host (Robolectric's native graphics).
        byte[] bytes = Files.readAllBytes(picture.toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IOException("unreadable picture " + picture);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        setImageBitmap(bitmap);
        return new Frame(pixels, width, height);
    }
}
