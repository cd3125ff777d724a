/*
 * An ItemTouchHelper callback that allows only swipes toward the start edge, with no drag, and
 * reports each completed swipe to the DismissListener given at construction. During a swipe,
 * onChildDraw moves and fades the item itself. In the gap the item uncovers, it paints a dark red
 * strip with a delete icon. In other action states it falls back to the default drawing. View
 * holders that implement TouchStateListener are told when the helper selects them and again when
 * it clears them, and clearView also restores full opacity.
 */
package it.pritavik.silcamykeys.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.R;

import allalix.BitmapDecoder;

public class SwipeToDeleteCallback extends ItemTouchHelper.Callback {

    /**
     * Nothing in this class changes it, so isItemViewSwipeEnabled returns true.
     */
    private boolean swipeEnabled = true;
    private Paint backgroundPaint = new Paint();
    private final DismissListener dismissListener;

    public SwipeToDeleteCallback(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        dismissListener.onItemDismiss(viewHolder);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int drag = 0;
        // Drag flags are 0 and START is the only swipe direction, so moves and other swipe
        // directions are refused.
        int swipe = ItemTouchHelper.START;
        return ItemTouchHelper.Callback.makeMovementFlags(drag, swipe);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Reordering is never accepted, because drag is disabled.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // action state 1: swiping
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // The icon is sized from a quarter of the row height. For a 96 px row, radius is 24
            // and margin is 36, so the icon is 24 px square, sitting 24 to 48 px in from the right
            // edge.
            float radius = ((float) viewHolder.itemView.getBottom() - viewHolder.itemView.getTop()) / 4;
            float margin = 1.5F * radius;
            // Opacity falls linearly with swipe distance: a dX of -540 on a 1080 px wide item
            // gives 0.5, and a full-width swipe gives 0.
            float nBrightness = 1f - ((Math.abs(dX)) / (viewHolder.itemView.getWidth()));
            viewHolder.itemView.setAlpha(nBrightness);
            // The translation is applied here because this branch does not call super.onChildDraw.
            viewHolder.itemView.setTranslationX(dX);

            backgroundPaint.setColor(Color.parseColor("#A31013"));
            // The strip runs from right + dX to right, which covers the uncovered area only while
            // dX is negative, that is, during a leftward swipe.
            c.drawRect(
                    new RectF(
                            viewHolder.itemView.getRight() + dX,
                            viewHolder.itemView.getTop(),
                            viewHolder.itemView.getRight(),
                            viewHolder.itemView.getBottom()
                    ), backgroundPaint
            );

            Bitmap delete = BitmapDecoder.loadBitmapResource(App.getAppContext(), R.drawable.ic_delete_sweep_light_24dp);
            c.drawBitmap(
                    delete,
                    null,
                    new RectF(
                            viewHolder.itemView.getRight() - 2 * radius,
                            viewHolder.itemView.getTop() + margin,
                            viewHolder.itemView.getRight() - radius,
                            viewHolder.itemView.getBottom() - margin
                    ), backgroundPaint
            );

        } else {
            // Not swiping: use the default renderer
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged
            (RecyclerView.ViewHolder viewHolder, int actionState) {
        // action state 0: idle
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Only holders that implement TouchStateListener get the callback; this happens for
            // any non-idle state, not just swiping.
            if (viewHolder instanceof TouchStateListener) {
                ((TouchStateListener) viewHolder).onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView
                          recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Restores the opacity that onChildDraw lowered, whether the item was dismissed or snapped
        // back.
        viewHolder.itemView.setAlpha(1.0f);
        if (viewHolder instanceof TouchStateListener) {
            ((TouchStateListener) viewHolder).onItemClear();
        }
    }

    public interface TouchStateListener {

        void onItemSelected();

        void onItemClear();

    }

    public interface DismissListener {

        void onItemDismiss(RecyclerView.ViewHolder viewHolder);

    }

}
