/*
 * Holds the text box's settings as static fields, so every instance shares one configuration.
 * Instance setters take strings from the caller, parse them ("true", "bold", colour strings,
 * numbers) and store the result; EditTextPreIme.updateTextArea reads them back through the static
 * getters when the box is shown or updated. Setters for the limit, password, single-line,
 * max-length and text settings also change MainActivity.instance.textarea right away, so that view
 * must exist first, while the others only take effect at the next show or update. The constructor
 * calls the native setThreadEnv.
 */
package com.huawei.android.tiantianring;

import android.graphics.Color;
import android.graphics.Typeface;

public class EditTextStyle {

    private static int m_backgroundColor = 0;
    /**
     * ARGB, opaque white.
     */
    private static int textColor = 0xffffffff;
    /**
     * Applied in pixels, since updateTextArea uses COMPLEX_UNIT_PX.
     */
    private static int fontSize  = 16;
    /**
     * Stays 0 until setMaxLength runs; EditTextWatcher reads it as the weighted-length budget.
     */
    public static int maxLength;
    private static Boolean isMultiLine = false;
    private static String textValue = "";
    /**
     * x, y, width and height are pixel positions within the AbsoluteLayout parent.
     */
    private static int x = 20; // X坐标
    private static int y = 120; // Y坐标
    private static int width = 100;
    private static int height = 30;
    private static int fontWeight = Typeface.NORMAL; // font-bold 字体粗细
    private static String fontFamily = "Arial";
    /**
     * Built once from the initial family and weight and not rebuilt by setFontFamily or
     * setFontWeight; updateTextArea makes its own Typeface from those two values.
     */
    private static Typeface typeface = Typeface.create(fontFamily, fontWeight); // 字体风格
    private static boolean isPasseord = false;
    private static boolean limitChar = false;

    private static boolean isShowCancelImg = false;
    private static int CANCELPICWIDTH = 38;

    public static int getCANCELPICWIDTH() {
        return CANCELPICWIDTH;
    }

    public static void setCANCELPICWIDTH(int cANCELPICWIDTH) {
        CANCELPICWIDTH = cANCELPICWIDTH;
    }

    private static boolean m_isMultiLine = false;

    public EditTextStyle() {
        // Calling a native method needs its library loaded first, or it throws
        // UnsatisfiedLinkError.
        this.setThreadEnv();
    }

    public static boolean isLimitChar() {
        return limitChar;
    }

    public void setLimitChar(String fontLimitChar) {
        // Only the exact string "true" turns the digit filter on; any other value removes it.
        if ("true".equals(fontLimitChar)) {
            limitChar = true;
            MainActivity.instance.textarea.addLimitCharEvents();
        } else {
            limitChar = false;
            MainActivity.instance.textarea.removeLimitCharEvents();
        }

    }

    public static boolean isPasseord() {
        return isPasseord;
    }

    public void setIsPassword(String passwd) {
        if ("true".equals(passwd)) {
            isPasseord = true;
            MainActivity.instance.textarea.addPasswordEvents();
        } else {
            isPasseord = false;
            MainActivity.instance.textarea.removePasswordEvents();
        }

    }

    public static Typeface getTypeface() {
        return typeface;
    }

    public static void setTypeface(Typeface typeface) {
        EditTextStyle.typeface = typeface;
    }

    public static String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String font) {
        EditTextStyle.fontFamily = font;
    }

    public static int getFontWeight() {
        return fontWeight;
    }

    public void setFontWeight(String fontBond) {
        // "bold" maps to 1 (Typeface.BOLD) and "normal" to 0 (Typeface.NORMAL); any other string
        // keeps the previous weight.
        if (fontBond.equals("bold")) {
            fontWeight = 1;
        } else if (fontBond.equals("normal")) {
            fontWeight = 0;
        }
    }

    //  设置native方法
    private native void setThreadEnv();

    public static int getX() {
        return x;
    }

    public static void setX(int x) {
        EditTextStyle.x = x;
    }

    public static int getY() {
        return y;
    }

    public static void setY(int y) {
        EditTextStyle.y = y;

    }

    public static int getWidth() {
        return width;
    }

    public static void setWidth(int width) {
        EditTextStyle.width = width;
    }

    public static int getHeight() {
        return height;
    }

    public static void setHeight(int height) {
        EditTextStyle.height = height;
    }

    public void updateTextValue() {
        textValue = MainActivity.instance.textarea.getTextValue();
    }

    public static String getTextValue() {
        return textValue;
    }

    /**
     * setText runs the view's watchers; a null value is stored but leaves the view's text as it
     * is.
     */
    public static void setTextValue(String textValue) {
        EditTextStyle.textValue = textValue;

        if (textValue != null) {
            MainActivity.instance.textarea.setText(textValue);// 设置显示的字符
        }

    }

    /**
     * The view is updated through a posted message, so its text is replaced with the stored value
     * on the handler's thread, not here.
     */
    public void clearTextValue() {
        textValue = "";
        MainActivity.instance.textarea.SendUpdateTextAreaMsg();
    }

    public void setSingleLine(String singleLine) {
        MainActivity.instance.textarea.setSingleLine(singleLine);
    }

    public static int getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        // parseColor accepts "#RRGGBB", "#AARRGGBB" or a colour name and throws
        // IllegalArgumentException otherwise; "#FF0000" gives 0xFFFF0000.
        EditTextStyle.textColor = Color.parseColor(textColor);
    }

    public static void setBackgroundColor(int backgroundColor) {
        m_backgroundColor = backgroundColor;
    }

    public static int getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        // Integer.valueOf throws NumberFormatException for text that is not a whole number.
        EditTextStyle.fontSize = Integer.valueOf(fontSize);
    }

    public static void setMultiLine(boolean isMultiLine) {
        m_isMultiLine = isMultiLine;
    }

    public void setMaxLength(String len) {
        // Kept statically for the watcher's weighted count and applied as the view's char length
        // filter.
        EditTextStyle.maxLength = Integer.valueOf(len);
        MainActivity.instance.textarea.setMaxLength(EditTextStyle.maxLength);
    }

    public int getFocus() {
        // Reports the focus flag set through setFocus as 0 or 1.
        if (MainActivity.instance.textarea.getFocus() == false) {
            return 0;
        } else {
            return 1;
        }
    }

    public int getCurLength() {

        // count is static in EditTextWatcher, so this is whatever the last watcher to run stored.
        return EditTextWatcher.count;

    }

    public static boolean isShowCancelImg() {
        return isShowCancelImg;
    }

    // 显示取消按钮
    public void setCancelImg(String cancelImg) {
        if ("true".equals(cancelImg)) {
            isShowCancelImg = true;
        } else {
            isShowCancelImg = false;
        }
    }

}
