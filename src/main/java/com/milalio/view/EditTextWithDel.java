package com.milalio.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import net.milalio.surgery.R;

/**
 * EditText with a clear button (edit_del) as its right drawable. The button shows while the field
 * has focus and text, and tapping it empties the field.
 */
public class EditTextWithDel extends EditText {

    private Drawable mDel;
    private boolean showDel = true;

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDel = getResources().getDrawable(R.drawable.edit_del);
        mDel.setBounds(0, 0, mDel.getIntrinsicWidth(), mDel.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDel();
            }
        });
        updateDel();
    }

    /**
     * false hides the clear button for good; true lets it show again while there is text and focus.
     */
    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
        updateDel();
    }

    private void updateDel() {
        boolean visible = showDel && isFocused() && length() > 0;
        // Only the right drawable is replaced; left, top and bottom stay as set in XML.
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], visible ? mDel : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDel();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch released over the right padding area, where the button sits, clears the text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight()) {
            setText("");
        }
        return super.onTouchEvent(event);
    }
}
