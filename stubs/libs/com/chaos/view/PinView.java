/*
 * Stand-in for com.chaos.view.PinView (io.github.chaosleung:pinview). The served 1.4.4 extends
 * androidx.appcompat, which this support-library app cannot use, so this is a plain
 * AppCompatEditText that draws one box per character, itemCount boxes in all (attribute
 * app:itemCount, default 4). Only the members the app calls are here.
 */
package com.chaos.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.View;

public class PinView extends AppCompatEditText {
    private int itemCount;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.editTextStyle);
    }

    public PinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PinView, defStyleAttr, 0);
        itemCount = a.getInt(R.styleable.PinView_itemCount, 4);
        a.recycle();
        density = getResources().getDisplayMetrics().density;
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(density);
        setBackground(null);
        setCursorVisible(false);
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int count) {
        itemCount = count;
        requestLayout();
        invalidate();
    }

    private float spacing() {
        return 4 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Boxes have a fixed size of 36 by 44 dp with 4 dp between them, and only itemCount is
        // read from the attributes; the real PinView also takes its item width, height and spacing
        // from attributes.
        int width = (int) (itemCount * 36 * density + (itemCount - 1) * spacing());
        setMeasuredDimension(View.resolveSize(width, widthMeasureSpec), View.resolveSize((int) (44 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = spacing();
        float box = (getWidth() - (itemCount - 1) * gap) / itemCount;
        float h = getHeight();
        CharSequence text = getText();
        textPaint.set(getPaint());
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        float baseline = h / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        boxPaint.setColor(getCurrentHintTextColor());
        for (int i = 0; i < itemCount; i++) {
            float left = i * (box + gap);
            if (i == (text == null ? 0 : text.length()) && isFocused()) boxPaint.setColor(getCurrentTextColor());
            canvas.drawRect(left + density, density, left + box - density, h - density, boxPaint);
            boxPaint.setColor(getCurrentHintTextColor());
            if (text != null && i < text.length())
                canvas.drawText(text, i, i + 1, left + box / 2, baseline, textPaint);
        }
    }
}
