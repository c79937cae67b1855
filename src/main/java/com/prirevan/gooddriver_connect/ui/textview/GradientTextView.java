/*
 * Draws text with a vertical gradient shader that is rebuilt from the view height and the current
 * text colour. The shader is rebuilt when the size changes and when setTextColor(int) is called.
 */
package com.prirevan.gooddriver_connect.ui.textview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text fades from its text colour at the top to a paler shade of it at the bottom.
 */
public class GradientTextView extends TextView {

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient spans the full height, so a new height needs a new shader.
        updateShader(h);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        updateShader(getHeight());
    }

    private void updateShader(int height) {
        // Before layout the height is 0, and the text is drawn with the plain colour.
        if (height <= 0) {
            getPaint().setShader(null);
            return;
        }
        int top = getCurrentTextColor();
        // Halfway between the text colour and white.
        int bottom = Color.argb(Color.alpha(top), (Color.red(top) + 255) / 2, (Color.green(top) + 255) / 2, (Color.blue(top) + 255) / 2);
        // CLAMP keeps the end colours past the view bounds.
        getPaint().setShader(new LinearGradient(0, 0, 0, height, top, bottom, Shader.TileMode.CLAMP));
        invalidate();
    }
}
