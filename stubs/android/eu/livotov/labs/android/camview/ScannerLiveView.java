// Stand-in for camview's ScannerLiveView (a camera cannot be had here): a view whose camera picture
// is the image file named by the system property camview.frame. startScanner() opens the camera
// (onScannerStarted), then decodes that picture with the decoder set and reports the text through
// onCodeScanned, all on the main thread; with no picture set nothing is scanned. stopScanner()
// closes the camera (onScannerStopped). isScanning() is a stand-in accessor for tests.
package eu.livotov.labs.android.camview;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import eu.livotov.labs.android.camview.scanner.decoder.zxing.ZXDecoder;

import java.io.File;

public class ScannerLiveView extends FrameLayout {

    public interface ScannerViewEventListener {
        void onScannerStarted(ScannerLiveView scanner);

        void onScannerStopped(ScannerLiveView scanner);

        void onScannerError(Throwable err);

        void onCodeScanned(String data);
    }

    /** System property naming the image file that the camera sees. */
    public static final String FRAME_PROPERTY = "camview.frame";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CameraLiveView camera;
    private final ImageView hud;
    private ScannerViewEventListener listener;
    private ZXDecoder decoder;
    private boolean scanning;

    private final Runnable openCamera = new Runnable() {
        @Override
        public void run() {
            if (!scanning) {
                return;
            }
            Context context = getContext();
            if (context.checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                scanning = false;
                if (listener != null) {
                    listener.onScannerError(new SecurityException("camera permission not granted"));
                }
                return;
            }
            camera.open();
            if (listener != null) {
                listener.onScannerStarted(ScannerLiveView.this);
            }
            mainHandler.post(scanPicture);
        }
    };

    private final Runnable scanPicture = new Runnable() {
        @Override
        public void run() {
            if (!scanning) {
                return;
            }
            String path = System.getProperty(FRAME_PROPERTY);
            if (path == null || path.trim().isEmpty()) {
                return;
            }
            String text;
            try {
                CameraLiveView.Frame frame = camera.capture(new File(path.trim()));
                text = decoder == null ? null : decoder.decode(frame.pixels, frame.width, frame.height);
            } catch (Exception e) {
                if (listener != null) {
                    listener.onScannerError(e);
                }
                return;
            }
            if (text != null && scanning && listener != null) {
                listener.onCodeScanned(text);
            }
        }
    };

    public ScannerLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        camera = new CameraLiveView(context);
        addView(camera, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        hud = new ImageView(context);
        hud.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(hud, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** The image drawn over the camera picture (the frame to aim the code into). */
    public void setHudImageResource(int resId) {
        hud.setImageResource(resId);
    }

    public void setScannerViewEventListener(ScannerViewEventListener listener) {
        this.listener = listener;
    }

    public void setDecoder(ZXDecoder decoder) {
        this.decoder = decoder;
    }

    public CameraLiveView getCamera() {
        return camera;
    }

    /** Stand-in accessor: whether startScanner() was called and stopScanner() has not been since. */
    public boolean isScanning() {
        return scanning;
    }

    public void startScanner() {
        if (scanning) {
            return;
        }
        scanning = true;
        mainHandler.post(openCamera);
    }

    public void stopScanner() {
        mainHandler.removeCallbacks(openCamera);
        mainHandler.removeCallbacks(scanPicture);
        if (!scanning) {
            return;
        }
        scanning = false;
        camera.close();
        if (listener != null) {
            listener.onScannerStopped(this);
        }
    }
}
