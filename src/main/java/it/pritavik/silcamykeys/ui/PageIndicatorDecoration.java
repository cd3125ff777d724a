/*
 * Draws a row of rounded line "dots" under a RecyclerView, one per adapter item, and highlights
 * the current page. getItemOffsets reserves a strip dotsAreaHeight tall at the bottom of each
 * item. onDrawOver centres the row in that strip and paints every dot in the faint colour. It then
 * finds the first visible item through the LinearLayoutManager and paints the active colour over
 * that dot. While the user scrolls, the highlight is split between the current dot and the next
 * one, according to how far the current page has slid left.
 */
package it.pritavik.silcamykeys.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PageIndicatorDecoration extends RecyclerView.ItemDecoration {

    /**
     * All sizes are dp values converted to pixels with the system density; at density 2, for
     * example, a dot is 40 px long and 8 px thick.
     */
    private final static float density = Resources.getSystem().getDisplayMetrics().density;
    private final int dotsAreaHeight = (int) (16 * density);
    private final float dotStrokeWidth = 4 * density;
    private final float dotLength = 20 * density;
    private final float dotSpacing = 8 * density;
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private final Paint paint = new Paint();
    private int activeColor = 0xFFEE1C25;
    /**
     * The same colour as activeColor, with alpha 0x66 instead of 0xFF.
     */
    private int inactiveColor = 0x66EE1C25;

    public PageIndicatorDecoration() {
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(dotStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    private void drawInactiveDots(Canvas c, float x, float y, int itemCount) {
        paint.setColor(inactiveColor);

        float separatorLength = dotLength + dotSpacing;

        for (int i = 0; i < itemCount; i++) {
            c.drawLine(x, y, x + dotLength, y, paint);
            x += separatorLength;
        }
    }

    private void drawActiveDots(Canvas c, float x, float y, int position, float offset, int itemCount) {
        paint.setColor(activeColor);

        float separatorLength = dotLength + dotSpacing;

        float start;
        float end;

        // A zero offset means the page is at rest, so the whole dot at position is lit.
        if (offset == 0f) {
            start = x + (separatorLength * position);
            end = start + dotLength;

            c.drawLine(start, y, end, y, paint);
            return;
        }

        start = x + (position * separatorLength);
        // For example, offset 0.25 with dotLength 20 trims the current dot to its last 15 units
        // and lights the first 5 units of the next dot.
        float partialLength = dotLength * offset;

        // remaining part of the current dot
        c.drawLine(start + partialLength, y, start + dotLength, y, paint);

        // The last page has no next dot to grow into, so only the shrinking part is drawn.
        if (position >= itemCount - 1) {
            return;
        }

        // growing part of the next dot
        start = start + separatorLength;
        end = start + partialLength;

        c.drawLine(start, y, end, y, paint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.bottom = dotsAreaHeight;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        int itemCount = parent.getAdapter().getItemCount();

        // center horizontally, calculate width and subtract half from center
        float totalLength = dotLength * itemCount;
        // Math.max keeps the spacing at zero when the adapter is empty. With 3 items at density 1,
        // the row is 60 + 16 = 76 px wide and starts at (width - 76) / 2.
        float paddingBetweenItems = Math.max(0, itemCount - 1) * dotSpacing;
        float indicatorTotalWidth = totalLength + paddingBetweenItems;
        float indicatorStartX = (parent.getWidth() - indicatorTotalWidth) / 2F;

        // center vertically in the allotted space
        float indicatorPosY = parent.getHeight() - dotsAreaHeight / 2F;

        drawInactiveDots(c, indicatorStartX, indicatorPosY, itemCount);
        // The cast only succeeds for a LinearLayoutManager; any other layout manager makes this
        // throw ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();

        //find active page (which should be highlighted)
        int activePosition = layoutManager.findFirstVisibleItemPosition();
        // NO_POSITION means nothing is laid out, so only the faint dots are drawn.
        if (activePosition == RecyclerView.NO_POSITION)
            return;

        // find offset of active page (if the user is scrolling)
        final View activeChild = layoutManager.findViewByPosition(activePosition);
        // The first visible child's left edge moves from 0 to -width as it slides out, so
        // -left/width runs from 0 to 1. For example, left -270 on a 1080 px child gives 0.25,
        // which then goes through the ease-in-out interpolator.
        int left = activeChild.getLeft();
        int width = activeChild.getWidth();

        // on swipe the active item will be positioned from [-width, 0]
        // interpolate offset for smooth animation
        float progress = interpolator.getInterpolation(left * -1 / (float) width);

        drawActiveDots(c, indicatorStartX, indicatorPosY, activePosition, progress, itemCount);
    }
}
