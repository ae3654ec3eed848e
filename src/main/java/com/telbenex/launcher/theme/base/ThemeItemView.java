/*
 * Shows one full-size preview on a black background. setData takes the drawable id at an index in
 * the theme list, and the click listener lets the owner remove the view.
 */
package com.telbenex.launcher.theme.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/** One preview image of the theme list, full size over the detail. */
class ThemeItemView extends ImageView {

	ThemeItemView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	/** themeList holds drawable resource ids. */
	void setData(int index, List themeList) {
		// The cast requires Integer resource ids in the list; an index outside it throws.
		setImageResource((Integer) themeList.get(index));
	}

	void setImageClickListener(View.OnClickListener listener) {
		setOnClickListener(listener);
	}
}
