package com.dalsato.user.lcopanelmobileapp.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView for an icon glyph (the ledger's PDF icon) in the Font Awesome Regular typeface of the
 * app's assets.
 */
public class FontAwesomeRegular extends AppCompatTextView {

    public FontAwesomeRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/fa-regular-400.ttf"));
    }
}
