/*
 * A TextView that, when it has a left compound drawable, shifts its whole drawing to the right so
 * the icon and text block sit away from the left edge.
 */
package com.lenovo.mvso2o.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {
    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the left drawable is considered; top, right and bottom ones leave drawing
        // unchanged.
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // The shift is a third of the free width: width 300, text 100, icon 24 and padding
                // 8 give a body of 132 and a shift of 56 px.
                canvas.translate((getWidth() - bodyWidth) / 3, 0);
            }
        }
        super.onDraw(canvas);
    }
}
