package com.huawei.android.tiantianring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Process;
import android.os.SystemClock;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.huawei.softclient.common.global.CommonContext;

import host.MainApp;

import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/** Jobs M1-M4: the main app's start, its input to the engine, the text box and the text rasteriser. */
@RunWith(RobolectricTestRunner.class)
public class MainAppJobsTest {

    @After
    public void stop() {
        MainApp.stop();
    }

    @Test
    public void m1StartFirstFramesAndLifecycle() {
        MainActivity activity = MainApp.start();
        assertNotNull(TianTianRingApplication.getInstance());
        assertNotNull(CommonContext.getInstance().getHttpTaskManager());
        assertTrue(activity.getDatabasePath("hirbt.db").exists());
        assertEquals("http://127.0.0.1:18080/esg/", SystemConfig.getEsgServerURL());
        String engine = MainApp.engineCalls();
        assertTrue(engine, engine.contains("libSVG: SVGRenderer.SendEvent(34, 1, 0, null)"));
        assertTrue(engine, engine.contains("libSVG: SVGRenderer.ChangeSuface("));
        assertTrue(engine, engine.contains("libSVG: SVGRenderer.Create("));
        assertNull("splash removed", activity.findViewById(R.id.relative_layout));
        assertNull(activity.imageView);

        MainApp.clearEngineCalls();
        MainApp.controller().pause().stop();
        assertTrue(MainApp.engineCalls().contains("SVGRenderer.SendEvent(34, 0, 0, null)"));
        MainApp.clearEngineCalls();
        MainApp.controller().restart().start().resume();
        MainApp.renderer().onDrawFrame(MainApp.GL);
        engine = MainApp.engineCalls();
        assertTrue(engine, engine.contains("libSVG: MainActivity.OpenRenderer()\n"));
        assertTrue(engine, engine.contains("libSVG: SVGRenderer.SendEvent(34, 1, 0, null)"));
        assertTrue("last frame shown again", engine.contains("libSVG: SVGRenderer.UpdateLastFrame()"));

        MainApp.controller().pause().stop().destroy();
        assertNull(MainActivity.instance);
        assertNull(MainActivity.getXmppTool());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void m2TouchAndKeysReachSendEvent() {
        MainActivity activity = MainApp.start();
        MainApp.clearEngineCalls();
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 90, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 45, 95, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 45, 95, 0));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        String engine = MainApp.engineCalls();
        assertTrue(engine, engine.matches("(?s).*SendEvent\\(4, 40, -?\\d+, null\\).*SendEvent\\(7, 45, -?\\d+, null\\)"
                + ".*SendEvent\\(5, 45, -?\\d+, null\\).*SendEvent\\(11, 17, 0, null\\).*SendEvent\\(12, 18, 0, null\\)"
                + ".*SendEvent\\(11, 25, 0, null\\).*"));
    }

    @Test
    public void m3TextBoxAndItsStyles() {
        MainActivity activity = MainApp.start();
        EditTextPreIme box = activity.textarea;
        EditTextStyle style = ReflectionHelpers.getField(activity, "m_pEditTextStyle");
        SVGRenderer renderer = SVGRenderer.instance;

        renderer.SetTextPosition(10, 200, 300, 40);
        style.setTextColor("#ff0000");
        style.setFontSize("20");
        style.setFontWeight("bold");
        style.setFontFamily("monospace");
        style.setSingleLine("true");
        style.setMaxLength("5");
        style.setCancelImg("true");
        style.setLimitChar("true");
        renderer.ShowEditBox();
        MainApp.idle(0);
        assertEquals(View.VISIBLE, box.getVisibility());
        AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams) box.getLayoutParams();
        assertEquals(10, at.x);
        assertEquals(200, at.y);
        assertEquals(300, at.width);
        assertEquals(0xffff0000, box.getCurrentTextColor());
        assertEquals(20f, box.getTextSize(), 0.01f);
        assertEquals(Typeface.BOLD, box.getTypeface().getStyle());
        assertEquals(InputType.TYPE_CLASS_PHONE, box.getInputType());
        assertEquals(1, box.getMaxLines());

        MainApp.clearEngineCalls();
        box.getText().append("12");
        box.getText().append("a");
        assertEquals("digits only", "12", box.getText().toString());
        assertNotNull("clear icon", box.getCompoundDrawables()[2]);
        assertTrue(MainApp.engineCalls().contains("SendEvent(29, 75, 0, null)"));
        box.getText().append("3456");
        assertEquals("max length", "12345", box.getText().toString());
        assertEquals(5, style.getCurLength());
        style.updateTextValue();
        assertEquals("12345", EditTextStyle.getTextValue());
        box.setFocus(true);
        assertEquals(1, style.getFocus());

        style.setLimitChar("false");
        box.setText("abcd中");
        assertEquals("a Han char counts 2", "abcd", box.getText().toString());
        style.setIsPassword("true");
        renderer.SetTextValue("ab");
        style.clearTextValue();
        MainApp.idle(0);
        assertEquals("", box.getText().toString());
        assertTrue(box.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(InputType.TYPE_CLASS_TEXT, box.getInputType());
        style.setIsPassword("false");

        MainApp.clearEngineCalls();
        renderer.HideEditBox2(true);
        MainApp.idle(0);
        assertEquals(View.GONE, box.getVisibility());
        assertFalse(box.textAreaVisible);
        assertTrue(MainApp.engineCalls().contains("libSVG: SVGRenderer.HideEditBox()"));
    }

    @Test
    public void m4TextRasteriser() {
        MainApp.start();
        SVGRenderer renderer = SVGRenderer.instance;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setTextSize(24);
        Rect bounds = new Rect();
        renderer.SetTextStyle(0, 400, 24);
        assertEquals(1, renderer.TextArea("Ring"));
        paint.getTextBounds("Ring", 0, 4, bounds);
        assertEquals(bounds.left + bounds.width(), renderer.m_nTextWidth);
        assertEquals(bounds.height(), renderer.m_nTextHeight);
        ByteBuffer pixels = (ByteBuffer) renderer.RenderText("Ring");
        assertTrue(pixels.isDirect());
        assertEquals(480, renderer.m_nBitmapWidth);
        assertEquals(36, renderer.m_nBitmapHeight);

        assertEquals(11, renderer.BreakText("hello world", 100000));
        assertEquals("cut after the space", 6,
                renderer.BreakText("hello world", (int) Math.ceil(paint.measureText("hello wo"))));
        assertEquals("not before a non-ASCII char", 4,
                renderer.BreakText("ab 中文字", (int) Math.ceil(paint.measureText("ab 中"))));

        String wide = "WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW";
        renderer.SetTextStyle(1, 700, 60);
        renderer.TextArea(wide);
        int w = renderer.m_nTextWidth, h = renderer.m_nTextHeight;
        pixels = (ByteBuffer) renderer.RenderText(wide);
        assertEquals(Math.max(480, w), renderer.m_nBitmapWidth);
        assertEquals(Math.max(36, h), renderer.m_nBitmapHeight);
        assertTrue(pixels.capacity() >= renderer.m_nBitmapWidth * renderer.m_nBitmapHeight);
    }
}
