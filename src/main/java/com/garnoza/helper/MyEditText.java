/*
 * Text field that installs its own editor-action and clear-icon handling in the inflation
 * constructor. Below API 14 it falls back to the platform edit_text background. The clear drawable
 * gets bounds from its intrinsic size before being handed to the touch, text-change and focus
 * listeners, so all three share one sized instance. The field's height is fixed to that drawable's
 * intrinsic height.
 */
package com.garnoza.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

import com.garnoza.R;

@SuppressLint("AppCompatCustomView")
public class MyEditText extends EditText {

    public MyEditText(final Context context,
                      final AttributeSet attrs) {
        super(context, attrs);
        if (android.os.Build.VERSION.SDK_INT < 14) {
            this.setBackgroundResource(android.R.drawable.edit_text);
        }

        this.setOnEditorActionListener(new EnterKeyListener(
                MyEditText.this));
        final Drawable imgAdd = getResources().getDrawable(
                R.drawable.icon_clear);
        final Drawable imgSearch = getResources()
                .getDrawable(
                        android.R.drawable.ic_search_category_default);
        this.setHeight(imgAdd.getIntrinsicHeight());
        imgAdd.setBounds(0, 0, imgAdd.getIntrinsicWidth(),
                imgAdd.getIntrinsicHeight());
        imgSearch.setBounds(0, 0, imgAdd.getIntrinsicWidth(),
                imgAdd.getIntrinsicHeight());
        this.setOnTouchListener(new ClearButtonTouchListener(this, imgAdd));
        this.addTextChangedListener(new ClearIconTextWatcher(this, imgAdd));
        this.setOnFocusChangeListener(new FocusClearIconListener(this, imgAdd));
    }
}
