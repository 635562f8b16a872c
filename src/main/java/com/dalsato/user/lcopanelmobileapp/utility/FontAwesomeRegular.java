package com.dalsato.user.lcopanelmobileapp.utility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView for an icon glyph (the ledger's PDF icon). Its Font Awesome typeface comes with the
 * ledger screen; until then it draws the text in the default face.
 */
public class FontAwesomeRegular extends AppCompatTextView {

    public FontAwesomeRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
