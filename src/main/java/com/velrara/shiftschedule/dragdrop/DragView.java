/*
 * Draws a bitmap snapshot, semi-transparent, as a view sized exactly to that bitmap. show adds the
 * view to a layer and places it, move shifts it by translation instead of by layout, and remove
 * detaches it again.
 */
package com.velrara.shiftschedule.dragdrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * The picture of the dragged view that follows the finger over the drag layer.
 */
public class DragView extends View {
    private final Bitmap bitmap;
    /**
     * The registration point is the point inside the bitmap that move places at the given
     * coordinates. DragController passes 0, 0, so the top-left corner follows the finger.
     */
    private final int registrationX;
    private final int registrationY;
    private final Paint paint = new Paint();

    public DragView(Context context, Bitmap bitmap, int registrationX, int registrationY) {
        super(context);
        this.bitmap = bitmap;
        this.registrationX = registrationX;
        this.registrationY = registrationY;
        // An alpha of 160 out of 255 makes the copy about 63 percent opaque.
        paint.setAlpha(160);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    public void show(ViewGroup layer, int x, int y) {
        layer.addView(this, new ViewGroup.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
        move(x, y);
    }

    /**
     * Translation keeps the layout position at the layer's top-left, so x and y are offsets from
     * there. Example: move(50, 80) with registration (10, 20) puts the bitmap's corner at (40,
     * 60).
     */
    public void move(int x, int y) {
        setTranslationX(x - registrationX);
        setTranslationY(y - registrationY);
    }

    public void remove() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
