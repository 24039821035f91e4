package host;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowNativeBitmap;

/**
 * Host part: Robolectric's legacy (non-native) Bitmap can't copy the pixels of a one-byte-per-pixel
 * bitmap; a device copies ALPHA_8 as one alpha byte per pixel, row by row, as the text rasteriser
 * (SVGRenderer.RenderText) expects. With native graphics Robolectric's own native Bitmap is used.
 */
@Implements(value = Bitmap.class, shadowPicker = ShadowAlpha8Bitmap.Picker.class)
public class ShadowAlpha8Bitmap extends ShadowLegacyBitmap {

    @Override
    @Implementation
    protected void copyPixelsToBuffer(Buffer dst) {
        if (getConfig() != Bitmap.Config.ALPHA_8 || !(dst instanceof ByteBuffer)) {
            super.copyPixelsToBuffer(dst);
            return;
        }
        ByteBuffer out = (ByteBuffer) dst;
        for (int y = 0; y < getHeight(); y++) {
            for (int x = 0; x < getWidth(); x++) {
                out.put((byte) (getPixel(x, y) >>> 24));
            }
        }
    }

    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowAlpha8Bitmap.class, ShadowNativeBitmap.class);
        }
    }
}
