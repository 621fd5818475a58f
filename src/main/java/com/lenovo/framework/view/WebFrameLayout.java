package com.lenovo.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * webview 的键盘处理
 *
 */
public class WebFrameLayout extends FrameLayout {
	
	public WebFrameLayout(Context context) {
		super(context);
	}

	public WebFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public interface SoftKeyboardListener {
		void onKeyboardShown(int keyboardHeight);
		void onKeyboardHidden(int screenHeight);
	}
	
	private SoftKeyboardListener listener;
	
	/**
	 * Holds true or false after a callback, and null after a shrink or growth with no callback. A
	 * pass at the same height leaves it as it is. A null state fires onKeyboardShown on the next
	 * shrink, but never fires onKeyboardHidden.
	 */
	private Boolean keyboardShown = false;
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (listener != null) {
			int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
			// This is still the previous pass's height, because super.onMeasure runs after this
			// block.
			int previousHeight = getMeasuredHeight();
			if (previousHeight > specHeightSize) {
				if (keyboardShown == null || !keyboardShown) {
					keyboardShown = true;
					// Receives the new, smaller available height.
					listener.onKeyboardShown(specHeightSize);
				} else { // already shown, forget it
					keyboardShown = null;
				}
			} else if (previousHeight < specHeightSize) {
				if (keyboardShown != null && keyboardShown) {
					keyboardShown = false;
					listener.onKeyboardHidden(previousHeight);
				} else {
					keyboardShown = null;
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public final void setOnSoftKeyboardListener(SoftKeyboardListener listener) {
		this.listener = listener;
	}

}
