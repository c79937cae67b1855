/*
 * Abstract ImageView base. Every one of its constructors calls
 * ViewUtils.disableHardwareAccelerated on the view, so subclasses get this setup whichever
 * constructor is used to inflate them.
 */
package com.prirevan.gooddriver.ui_;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressWarnings("unused")
@SuppressLint("AppCompatCustomView")
public abstract class CustomImageView extends ImageView {

	public CustomImageView(Context context) {
		super(context);
		init();
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		ViewUtils.disableHardwareAccelerated(this);
	}

}
