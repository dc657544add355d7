/*
 * Draws a row of page-indicator dots over a ViewFlipper, one per child. The dot for the currently
 * displayed child is light and the others are a translucent blue.
 */
package ru.dorveto.livewallpapers.presentation.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class DotViewFlipper extends ViewFlipper {
    private Paint dotPaint = new Paint();
    private int activeDotColor = Color.argb(220, 255, 255, 255);
    private int inactiveDotColor = Color.argb(150, 60, 89, 176);

    public DotViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The dots are painted after the children, so they sit on top of the flipped content.
        super.dispatchDraw(canvas);
        float r = 5f;
        // getWidth()/2 in startX is integer division, so an odd width such as 301 centres the row
        // on 150.
        float distance = 22f;
        // Example: width 300, 4 children, distance 22 gives startX = 150 - 33 = 117. The dots then
        // sit at 117, 139, 161 and 183.
        float startX = getWidth()/2 - (float) (((getChildCount() - 1) * distance)/2);
        // With radius 5 and the centre at height − 6, the bottom of each dot sits 1 pixel above
        // the view's lower edge.
        float startY = getHeight() - 5 - 1f;
        canvas.save();
        for(int i = 0; i < getChildCount(); i++) {
            if (i == getDisplayedChild()) {
                dotPaint.setColor(activeDotColor);
                canvas.drawCircle(startX, startY, r, dotPaint);
            } else {
                dotPaint.setColor(inactiveDotColor);
                canvas.drawCircle(startX, startY, r, dotPaint);
            }
            startX+= distance;
        }
        canvas.restore();
    }
}
