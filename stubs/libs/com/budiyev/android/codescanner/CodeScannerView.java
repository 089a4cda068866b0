// Stand-in for code-scanner (CodeScannerView): the view the camera preview would fill; here a plain dark frame with a
// viewfinder square. Not the real library.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CodeScannerView(Context context) { this(context, null); }
    public CodeScannerView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public CodeScannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Override protected void onDraw(Canvas c) {
        c.drawColor(0xff202020);
        float side = Math.min(getWidth(), getHeight()) * 0.7f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(0xffffffff);
        c.drawRect((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2, paint);
    }
}
