/*
 * TextView that draws with the typeface from the asset fonts/number.ttf and turns off font
 * padding. The typeface is loaded once into a static field that every instance shares, and loading
 * is skipped in the layout editor, where the default font stays.
 */
package com.prirevan.gooddriver.ui_;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义assets/fonts/number.ttf字体
 */
@SuppressLint("AppCompatCustomView")
public class CustomNumberTextView extends TextView {
	private static Typeface sTypeface;

	public CustomNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public CustomNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomNumberTextView(Context context) {
		super(context);
		init();
	}

	private void init() {
		if (isInEditMode())
			return;
		if (sTypeface == null)
			sTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/number.ttf");
		setTypeface(sTypeface);
		setIncludeFontPadding(false);
	}
}
