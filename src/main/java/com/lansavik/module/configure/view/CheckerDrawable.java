/*
 * Paints its bounds with alternating square cells, each size pixels wide, clipped to the bounds so
 * the last row and column may be cut off.
 */
package com.lansavik.module.configure.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;

import com.lansavik.baseui.view.PaintedDrawable;

/** A grey and white checkerboard of square cells, shown behind a colour that is see-through. */
class CheckerDrawable extends PaintedDrawable {

    private final int size;

    CheckerDrawable(int size) {
        super(new Paint());
        // Kept at least 1 so the loops below always advance.
        this.size = Math.max(size, 1);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.save();
        canvas.clipRect(b);
        for (int y = b.top, row = 0; y < b.bottom; y += size, row++) {
            for (int x = b.left, col = 0; x < b.right; x += size, col++) {
                // The parity of row plus column picks the colour: cell (0,0) is white, (0,1) and
                // (1,0) are grey, and (1,1) is white.
                paint.setColor((row + col) % 2 == 0 ? 0xffffffff : 0xffcbcbcb);
                canvas.drawRect(x, y, x + size, y + size, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
