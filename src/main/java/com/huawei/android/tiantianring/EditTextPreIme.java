/*
 * An EditText laid over the app's view, whose show, hide and update requests are posted as
 * Messages to its own Handler and carried out on that handler's thread. Showing lays out and
 * styles the box from the static EditTextStyle values, opens the soft keyboard and starts a
 * background thread that posts a redraw message every 50 ms while bRun is true; hiding clears
 * bRun, which ends that loop. Input is checked by EditTextWatcher instances: the "must" watcher is
 * always attached, while the password and digit-limit watchers are added and removed on request.
 * SVGEditTextInit has to run before any show or hide, because it sets imm, which the handler uses.
 */
package com.huawei.android.tiantianring;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

public class EditTextPreIme extends EditText {
    private final static String TAG = "EditTextPreIme";
    private boolean bRun = false;
    /**
     * Message codes that handleMessage switches on; they only need to be distinct from each other.
     */
    private static final int SHOW_TEXTAREA = 257;
    private static final int HIDE_TEXTAREA = 258;
    private static final int UPDATE_TEXTAREA = 259;
    private static final int UPDATE_EDITTEXT = 260;

    public boolean textAreaVisible;
    public InputMethodManager imm;
    private int maxLength;
    private EditTextWatcher m_watcher;
    private String allowText;
    private String limitChar;
    private boolean isNumric;
    /**
     * Static, so it is shared by every instance: once one instance adds the limit watcher,
     * addLimitCharEvents on any instance does nothing until removeLimitCharEvents resets it.
     */
    private static boolean m_IsAddedLimitEvent = false;
    private EditTextWatcher m_limitWatcher;
    private boolean hasFocus;

    private EditTextWatcher mustWatcher;

    private boolean singleLine;

    private MyThread thread;

    public EditTextPreIme(Context context, AttributeSet attrs) {
        super(context, attrs);
        bRun = false;
        singleLine = false;
        textAreaVisible = false;
        imm = null;
        // Watchers built later take this value as their length limit unless setMaxLength changed
        // it first.
        maxLength = 256;
        m_watcher = null;
        m_limitWatcher = null;
        // The password watcher accepts only ASCII letters and digits, the limit watcher only
        // digits.
        allowText = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        limitChar = "0123456789";
        isNumric = false;
        thread = null;
    }

    public EditTextPreIme(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bRun = false;
        singleLine = false;
        textAreaVisible = false;
        imm = null;
        maxLength = 256;
        m_watcher = null;
        m_limitWatcher = null;
        allowText = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        limitChar = "0123456789";
        isNumric = false;
        thread = null;
    }

    public EditTextPreIme(Context context) {
        super(context);
        bRun = false;
        singleLine = false;
        textAreaVisible = false;
        imm = null;
        maxLength = 256;
        m_watcher = null;
        m_limitWatcher = null;
        allowText = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        limitChar = "0123456789";
        isNumric = false;
        thread = null;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Back is caught before the input method sees it; it hides the box and the keyboard, and
        // returning true stops it from reaching the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            HideEditBox(true);
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void SVGEditTextInit(Context curContext) {

        Context context = curContext;
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // With "must" as its set, this watcher skips the character check and only handles length,
        // the clear icon and the length callback.
        mustWatcher = new EditTextWatcher(this, "must", 256);
        this.setGravity(Gravity.TOP);
        this.setGravity(Gravity.LEFT);
        this.setPadding(0, 0, 0, 0);

        this.setOnTouchListener(MainActivity.instance.m_SVGListener.txtSearch_OnTouch);

        this.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                // A non-null event means a key such as Enter triggered the action, and it is
                // consumed; with a null event false is returned and default handling goes on.
                if (event != null) {
                    if (singleLine == true) // 单行处理
                    {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) { // 点击回车

                            imm.hideSoftInputFromWindow(getWindowToken(), 0);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // Starts hidden with textAreaVisible false, so a hide request before the first show is
        // ignored.
        this.setVisibility(View.INVISIBLE);
        textAreaVisible = false;
        this.setBackgroundDrawable(null);

        addTextChangedListener(mustWatcher);
    }

    public void SendUpdateTextAreaMsg()// 更新实际的文字值
    {
        // Posting instead of calling updateTextArea directly lets any thread request the update,
        // while the view work happens on the handler's thread.
        Message msg = new Message();
        msg.what = UPDATE_TEXTAREA;
        showHideTextAreaHandler.sendMessage(msg);
    }

    private void updateTextArea() {
        Log.e(TAG, "begin updateTextArea");
        // The parent must be an AbsoluteLayout; position and size are EditTextStyle's pixel
        // values.
        AbsoluteLayout.LayoutParams para = new AbsoluteLayout.LayoutParams(EditTextStyle.getWidth(),
                EditTextStyle.getHeight(), EditTextStyle.getX(), EditTextStyle.getY());
        setLayoutParams(para);
        // setFilters replaces every filter on the view, so only this length filter is left,
        // counted in chars.
        InputFilter[] a = {new InputFilter.LengthFilter(maxLength)};
        this.setFilters(a);
        this.setTextColor(EditTextStyle.getTextColor());
        setTextSize(TypedValue.COMPLEX_UNIT_PX, EditTextStyle.getFontSize());
        if (this.isNumric == true) {
            // Numeric mode is set by addLimitCharEvents and asks the keyboard for a phone pad.
            setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            setInputType(InputType.TYPE_CLASS_TEXT);
        }

        if (this.singleLine == true) {
            setSingleLine(true);
        } else {
            setSingleLine(false);
        }

        if (EditTextStyle.isPasseord()) {
            setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            setTransformationMethod(null);
        }
        setTypeface(Typeface.create(EditTextStyle.getFontFamily(), EditTextStyle.getFontWeight()));
        // setText runs every attached watcher's afterTextChanged; the cursor is then put after the
        // last char.
        setText(EditTextStyle.getTextValue());
        Selection.setSelection(this.getText(), this.getText().length());
    }

    public int getMaxLength() {
        return this.maxLength;
    }

    /**
     * The stored value is also applied again by the next updateTextArea.
     */
    public void setMaxLength(int len) {
        InputFilter[] a = {new InputFilter.LengthFilter(len)};
        this.setFilters(a);
        this.maxLength = len;
    }

    public void ShowEditBox() {
        Message msg = new Message();
        msg.what = getShowTextarea();
        showHideTextAreaHandler.sendMessage(msg);
    }

    public void HideEditBox(boolean bType) {
        Message msg = new Message();
        msg.what = getHideTextarea();
        // The Boolean tells the handler whether to hide the soft keyboard as well; handleMessage
        // casts obj back to Boolean.
        msg.obj = bType;

        showHideTextAreaHandler.sendMessage(msg);
    }

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * this view.
     */
    public Handler showHideTextAreaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case SHOW_TEXTAREA:
                updateTextArea();
                setVisibility(View.VISIBLE);

                setFocusable(true);
                setFocusableInTouchMode(true);
                requestFocus();

                imm.showSoftInput(MainActivity.instance.textarea, 0);
                textAreaVisible = true;

                // A new refresher thread starts on each show; the earlier one stops on its own
                // once bRun is false and its sleep ends.
                bRun = true;
                thread = null;
                thread = new MyThread();
                thread.start();

                break;

            case HIDE_TEXTAREA:
                // Hide only acts when the box is shown, so repeated hide requests do not call
                // hideTextBox again.
                if (true == textAreaVisible) {
                    bRun = false;
                    setVisibility(View.GONE);
                    MainActivity.instance.getView().hideTextBox();

                    if ((Boolean) msg.obj) {
                        imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    }
                    textAreaVisible = false;
                }
                break;

            case UPDATE_TEXTAREA:
                updateTextArea();
                break;

            case UPDATE_EDITTEXT:
                // Redraw ticks still queued after a hide are dropped because bRun is false by
                // then.
                if (bRun) {
                    requestLayout();
                    invalidate();
                }
                break;
            default:
                break;
            }

            super.handleMessage(msg);
        }
    };

    public void setSingleLine(String singleLine) {
        Log.e(TAG, "begin setSingleLine " + singleLine);
        // Only the exact string "true" turns single-line on; any other value, null included, turns
        // it off.
        if ("true".equals(singleLine)) {
            this.setSingleLine(true);
            this.singleLine = true;
        } else {
            this.setSingleLine(false);
            this.singleLine = false;
        }
    }

    public void addPasswordEvents() {
        // Built once and reused; its allowed set and length limit are fixed when it is created.
        if (m_watcher == null) {
            m_watcher = new EditTextWatcher(this, allowText, maxLength);
        }
        addTextChangedListener(m_watcher);
    }

    public void removePasswordEvents() {
        if (m_watcher != null) {
            removeTextChangedListener(m_watcher);
        }
    }

    public void addLimitCharEvents() {
        if (m_IsAddedLimitEvent == false) {
            if (m_limitWatcher == null) {
                m_limitWatcher = new EditTextWatcher(this, limitChar, maxLength);
            }
            addTextChangedListener(m_limitWatcher);
            m_IsAddedLimitEvent = true;
            // Also switches the next updateTextArea to the phone input type.
            isNumric = true;
        }

    }

    public void removeLimitCharEvents() {
        // Resets the shared flag first so any instance can add the limit watcher again.
        m_IsAddedLimitEvent = false;
        if (m_limitWatcher != null) {
            removeTextChangedListener(m_limitWatcher);
        }

        isNumric = false;

    }


    public void setFocus(boolean focus) {
        hasFocus = focus;
    }

    public boolean getFocus() {
        return hasFocus;
    }

    public String getTextValue() {
        return this.getText().toString();
    }

    public static int getShowTextarea() {
        return SHOW_TEXTAREA;
    }

    public static int getHideTextarea() {
        return HIDE_TEXTAREA;
    }


    public static int getEditTextUpdate() {
        return UPDATE_EDITTEXT;
    }

    private class MyThread extends Thread {
        @Override
        public void run() {
            while (bRun) {
                // Removing queued ticks before posting keeps at most one update message waiting if
                // the handler falls behind.
                showHideTextAreaHandler.removeMessages(EditTextPreIme.getEditTextUpdate());
                Message msg = new Message();
                msg.what = EditTextPreIme.getEditTextUpdate();
                showHideTextAreaHandler.sendMessage(msg);
                try {
                    // 50 ms gives about 20 redraw requests per second while the box is shown.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
