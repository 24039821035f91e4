/*
 * Reacts after each edit of an EditTextPreIme: if the last character of the text is not in its
 * allowed set, it deletes that character, except when the set is the marker "must". It then shows
 * the clear icon when EditTextStyle allows it, stores the length in the shared static count, trims
 * text whose weighted length runs past EditTextStyle.maxLength and calls
 * MainActivity.instance.curCharLenListener. Empty text resets count to 0 and removes the icon. The
 * constructor also replaces the view's input filters with a length filter.
 */
package com.huawei.android.tiantianring;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;

public class EditTextWatcher implements TextWatcher {
    private final static String TAG = "EditTextWatcher";
    private EditTextPreIme editText;
    private String tmp = "";
    private String digits = "";
    private int maxLength ;
    /**
     * Static, so all watchers write the same value.
     */
    public static int count ;
    private final int EVENT_CODE = 75;
    private Drawable mIconSearchClear;
    /**
     * Static counters, reset at the start of each isCharsNumberOK call.
     */
    private static int chinaCharNum = 0;
    private static int asciiCharNum = 0;

    public EditTextWatcher(EditTextPreIme editText, String digits, int maxLength) {
        this.editText = editText;
        this.digits = digits;
        this.setMaxLength(maxLength);
        mIconSearchClear = MainActivity.instance.getResources().getDrawable(R.drawable.txt_search_clear);

        // Replaces every filter already on the view.
        InputFilter[] a = {new InputFilter.LengthFilter(maxLength)};
        editText.setFilters(a);

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    public int isCharsNumberOK(String content) {
        // 中文汉字算2个字符，ASCII码算1个，首先判断输入字符的长度，如果len>maxLength 则算超长
        int len = content.length();
        String tmpName;
        // A char whose getBytes() encoding is one byte counts 1, any other counts 2. With
        // maxLength 5 and "ab中文": a makes 1, b 2, 中 4, 文 6; 6 exceeds 5 by 1 at i=3, so the text
        // becomes "ab中", the cursor goes to 3, and 6 is returned.
        chinaCharNum = 0;
        asciiCharNum = 0;
        int totalLen = 0;// 累计长度，单位：字符

        for (int i = 0; i < len; i++)

        {
            int maxLen = EditTextStyle.maxLength;
            tmpName = content.substring(i, i + 1);
            byte[] compareArray = tmpName.getBytes();
            int x = compareArray.length;

            if (x == 1)// ascii码字符
            {
                asciiCharNum++;
            } else// 非ASCII字符（如汉字）
            {
                chinaCharNum++;
            }

            totalLen = chinaCharNum * 2 + asciiCharNum;

            // An exact fit leaves the text alone and scanning goes on.
            if (totalLen - maxLen == 0) {
                content.substring(0, i);
            } else if (totalLen - maxLen == 1) {
                // 超长，截掉当前字符
                tmpName = content.substring(0, i);
                // setText runs afterTextChanged again on this watcher with the shorter text.
                editText.setText(tmpName);
                editText.setSelection(i);
                return totalLen;
            } else if (totalLen - maxLen == 2) {
                tmpName = content.substring(0, i);
                editText.setText(tmpName);
                editText.setSelection(i);
                return totalLen;
            }

        }
        return totalLen;

    }

    @Override
    public void afterTextChanged(Editable arg0) {
        String tmp1 = arg0.toString();
        int len = tmp1.length();

        if (len > 0) {

            if (true != tmp1.equals(tmp)) {

                if (EditTextStyle.isShowCancelImg()) {
                    editText.setCompoundDrawablesWithIntrinsicBounds(null, null, mIconSearchClear, null);
                }

                // Only the last char of the whole text is checked, not the one at the cursor; with
                // digits "0123456789", "12a" becomes "12".
                String cStr = tmp1.substring(len - 1, len); // 最后一个字符
                if (!"must".equals(digits) && digits.indexOf(String.valueOf(cStr)) < 0) {

                    // A single disallowed char empties the field, which runs this method again
                    // through the empty branch.
                    if (len == 1) {
                        arg0.clear();
                    } else {

                        int cd = len - 1;
                        try {
                            arg0.delete(cd, len);
                        } catch (Exception e) {
                            Log.i(TAG, " afterTextChanged delete error");
                        }

                    }
                }

                // Taken after any deletion above but before the weighted trim below.
                count = arg0.length();
                isCharsNumberOK(tmp1);
                MainActivity.instance.curCharLenListener(29, EVENT_CODE);
            }
        } else {
            // Empty text: length 0 is reported and the clear icon is removed.
            count = 0;
            MainActivity.instance.curCharLenListener(29, EVENT_CODE);
            // 隐藏输入框清除按钮
            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

}
