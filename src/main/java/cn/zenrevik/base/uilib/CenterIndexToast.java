/*
 * Shows short text in a centred toast built from a custom layout, reusing one Toast and TextView
 * across calls. getInstance creates them on first use, sets the text each time, and the caller
 * then calls show.
 */
package cn.zenrevik.base.uilib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.aycj.R;

public class CenterIndexToast {
	private static TextView mView;
	private static CenterIndexToast mInstance;
	private Toast mToast;

	private CenterIndexToast() {

	}

	@SuppressLint("WrongViewCast")
	private CenterIndexToast(Context context) {
		View layout = LayoutInflater.from(context).inflate(R.layout.layout_text_index, null);
		mView = (TextView) layout.findViewById(R.id.content);
		mToast = new Toast(context);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setView(layout);
		mToast.setGravity(Gravity.CENTER, 0, 0);
	}

	public static CenterIndexToast getInstance(Context context, CharSequence text) {
		if(mInstance == null) {
			// Using the application context keeps the static instance from holding an Activity
			// after it is gone.
			mInstance = new CenterIndexToast(context.getApplicationContext());
		}
		// Text is set on every call, so a later call changes what an instance returned earlier
		// will show; the context argument is unused after the first call.
		mView.setText(text);
		return mInstance;
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		if (mToast != null)
			mToast.setGravity(gravity, xOffset, yOffset);
	}

	public void show() {
		if (mToast != null)
			mToast.show();
	}
}
