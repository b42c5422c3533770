// Stand-in for camview's ZXDecoder (a camera cannot be had here): decodes the codes in a camera
// picture with com.google.zxing:core, looking only at the centred square scan area whose side is
// the scan-area fraction of the picture's shorter side (the whole picture by default).
package eu.livotov.labs.android.camview.scanner.decoder.zxing;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class ZXDecoder {

    private double scanAreaPercent = 1.0;

    public ZXDecoder() {
    }

    /** The scan area's side as a fraction (0, 1] of the picture's shorter side. */
    public void setScanAreaPercent(double percent) {
        if (!(percent > 0.0 && percent <= 1.0)) {
            throw new IllegalArgumentException("scan area must be within (0, 1]: " + percent);
        }
        this.scanAreaPercent = percent;
    }

    /**
     * Decodes the code inside the scan area of a picture given as ARGB pixels (row by row);
     * null when no code is found there.
     */
    public String decode(int[] argbPixels, int width, int height) {
        if (argbPixels == null || width <= 0 || height <= 0 || argbPixels.length < width * height) {
            throw new IllegalArgumentException("picture of " + width + "x" + height + " needs that many pixels");
        }
        LuminanceSource source = new RGBLuminanceSource(width, height, argbPixels);
        int side = Math.max(1, (int) Math.round(Math.min(width, height) * scanAreaPercent));
        if (side < width || side < height) {
            source = source.crop((width - Math.min(side, width)) / 2, (height - Math.min(side, height)) / 2,
                    Math.min(side, width), Math.min(side, height));
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (ReaderException notFound) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
