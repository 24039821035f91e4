/*
 * Reuses one Toast per Context. A call with the same Context instance as the last call cancels the
 * existing toast and sets its new text; a different Context creates a new short toast and
 * remembers that Context.
 */
package com.calletix;

import android.content.Context;
import android.widget.Toast;

class ToastFactory {
	private static Context context = null;
	private static Toast toast = null;

	public static Toast getToast(Context pContext, int resId) {
		if (context == pContext) {
			toast.cancel();
			toast.setText(resId);
			System.out.println("没有新创建");
		} else {
			System.out.println("创建了一个新的toast");
			context = pContext;
			toast = Toast.makeText(pContext, resId, Toast.LENGTH_SHORT);
		}
		return toast;
	}
}
