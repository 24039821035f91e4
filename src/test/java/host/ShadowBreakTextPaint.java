package host;

import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowNativePaint;
import org.robolectric.shadows.ShadowPaint;

/**
 * Host part: Robolectric's legacy (non-native) Paint measures every char as 1 pixel wide but its
 * breakText always answers the whole text. A device answers how many chars fit the width; this
 * does so by the same legacy measure (the text rasteriser's BreakText rests on it). With native
 * graphics Robolectric's own native Paint is used.
 */
@Implements(value = Paint.class, shadowPicker = ShadowBreakTextPaint.Picker.class)
public class ShadowBreakTextPaint extends ShadowPaint {

    @Implementation
    protected static int nBreakText(long nObject, String text, boolean measureForwards, float maxWidth,
            int bidiFlags, float[] measuredWidth) {
        int count = (int) Math.max(0, Math.min(text.length(), Math.floor(maxWidth)));
        if (measuredWidth != null) {
            measuredWidth[0] = count;
        }
        return count;
    }

    @Implementation
    protected static int nBreakText(long nObject, long typefacePtr, String text, boolean measureForwards,
            float maxWidth, int bidiFlags, float[] measuredWidth) {
        return nBreakText(nObject, text, measureForwards, maxWidth, bidiFlags, measuredWidth);
    }

    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowBreakTextPaint.class, ShadowNativePaint.class);
        }
    }
}
