/*
 * Lets the user reorder list rows by long-pressing one and dragging a half-transparent snapshot of
 * it. A long click, when sortable, calls startDrag, which draws the row into a bitmap, adds it as
 * an overlay window through the WindowManager and starts duringDrag. duringDrag then reruns itself
 * through a Handler. Each run reads the latest touch event that onTouchEvent stores in
 * currentEvent, moves the overlay, scrolls near the edges and reports the hovered position to the
 * DragListener. Lifting or cancelling the touch calls stopDrag, which clears isDragging (ending
 * the loop) and removes the overlay.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

public class MySortableListView extends ListView implements AdapterView.OnItemLongClickListener {
	/**
	 * Callbacks for a drag: onStartDrag and onDuringDrag return the position the view treats as
	 * the dragged row from then on, so an implementation can move items as the finger passes;
	 * onStopDrag gets the final start and drop positions.
	 */
	public interface DragListener {

		int onStartDrag(int position);

		int onDuringDrag(int positionFrom, int positionTo);

		boolean onStopDrag(int positionFrom, int positionTo);
	}
	/**
	 * Default listener that only tracks positions and changes no data.
	 */
	public static class SimpleDragListener implements DragListener {
		@Override
		public int onStartDrag(int position) {
			return position;
		}

		@Override
		public int onDuringDrag(int positionFrom, int positionTo) {
			// Follows the finger to the hovered row, but keeps the old position when either is -1:
			// (2, -1) gives 2, while (2, 5) gives 5.
			return positionTo >= 0 && positionFrom >= 0 ? positionTo : positionFrom;
		}

		@Override
		public boolean onStopDrag(int positionFrom, int positionTo) {
			// True only for a real move between two valid rows: (3, 3) and (3, -1) give false, and
			// (3, 5) gives true.
			return positionFrom != positionTo && positionFrom >= 0 && positionTo >= 0;
		}
	}

	private static final int SCROLL_SPEED_FAST = 100;
	private static final int SCROLL_SPEED_SLOW = 50;
	/**
	 * Edge zones as a percentage of the list height: the outer 10% scrolls SCROLL_SPEED_FAST
	 * pixels per tick, and the band from 10% to 25% scrolls SCROLL_SPEED_SLOW.
	 */
	final int FAST_RANGE = 10;
	final int SLOW_RANGE = 25;

	private static final Bitmap.Config DRAG_BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

	private boolean isSortable = false;
	private DragListener mDragListener = new SimpleDragListener();
	private WindowManager.LayoutParams mLayoutParams = null;
	private final int INTERVAL = 10;
	private ImageView draggedImageView = null;
	private Bitmap draggedBitmap = null;
	private ActionBar bar = null;
	/**
	 * Position the dragged row is treated as being at; the listener rewrites it on every tick, so
	 * it does not stay where the drag began.
	 */
	private int dragged_from = -1;
	private int dragged_to = -1;
	private boolean isDragging = false;
	/**
	 * Edge scrolling waits until this many milliseconds have passed since the finger went down.
	 */
	private final int DRAG_WAIT = 500;
	private final int BITMAP_BACKGROUND_COLOR = Color.argb(128, 255, 255, 255);
	/**
	 * Latest touch event, written by onTouchEvent and read by each duringDrag run; the ACTION_DOWN
	 * case sets it before any long click can start a drag.
	 */
	private MotionEvent currentEvent = null;
    boolean running = false;
    private Context context;
    private Activity activity;

	public MySortableListView(Context context) {
		super(context);

        this.context = context;
        // The cast means this view needs an Activity context; its window supplies the status bar
        // height.
        this.activity = (Activity)context;

		setOnItemLongClickListener(this);
	}

	public void setDragListener(DragListener listener) {
		mDragListener = listener;
	}

	public void setSortable(boolean sortable) {
		isSortable = sortable;
	}

	public boolean getSortable(){
	    return isSortable;
    }

    /**
     * Converts a touch into an adapter position, correcting y by the status bar height (the top of
     * the visible display frame). When the view's screen y and window y match, that height is
     * subtracted. Otherwise the view's screen y minus that height is added: screen y 300 with a
     * bar of 60 turns y 40 into 280.
     */
    public int eventToPosition(MotionEvent event){
        int x = (int)event.getX();
        int y = (int)event.getY();

        int PcontainerLoc[] = new int[2];
        int RcontainerLoc[] = new int[2];

        getLocationOnScreen(PcontainerLoc); //原点座標
        getLocationInWindow(RcontainerLoc); //相対的座標

        Window w = activity.getWindow();
        Rect r = new Rect();
        w.getDecorView().getWindowVisibleDisplayFrame(r);
        int stsBarHegiht = r.top;

        if(PcontainerLoc[1] == RcontainerLoc[1]){
            y -= stsBarHegiht;
        } else{
            y += PcontainerLoc[1]-stsBarHegiht;
        }

        return myPointToPosition(x,y);
    }

    /**
     * A point in the gap between rows gives -1, so the retry moves one divider height plus one
     * pixel lower. A divider of 2 checks y + 3, and a second miss still gives -1.
     */
    public int myPointToPosition(int x, int y){
        int pos = pointToPosition(x, y);
        if(pos == -1){
            return pointToPosition(x, y + getDividerHeight() + 1);
        } else{
            return pos;
        }
    }

    /**
     * While a drag is running, move events are consumed so the ListView does not scroll by itself;
     * up and cancel events are consumed only when stopDrag removed an overlay.
     */
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentEvent = e;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    currentEvent = e;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (stopDrag(e, true)) {
                    currentEvent = e;
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // stop=false ends the drag without calling onStopDrag.
                if (stopDrag(e, false)) {
                    return true;
                }
                break;
        }

        return super.onTouchEvent(e);
    }

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
	    if(isSortable) {
            return startDrag(adapterView.getPositionForView(view));
        }else{
	        return true;
        }
	}

	/**
	 * A negative position returns false and leaves isDragging unset. The row must be on screen,
	 * because getChildByIndex gives null for an off-screen position.
	 */
	private boolean startDrag(int position) {
		dragged_from = position;
		if (position < 0) {
			return false;
		}
		isDragging = true;

		View v = getChildByIndex(position);
		Canvas canvas = new Canvas();
		WindowManager wm = getWindowManager();

		draggedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), DRAG_BITMAP_CONFIG);
		canvas.setBitmap(draggedBitmap);
		v.draw(canvas);

		// Removes a leftover overlay so only one is attached to the window.
		if (draggedImageView != null) {
			wm.removeView(draggedImageView);
		}

		if (mLayoutParams == null) {
			initLayoutParams();
		}

		draggedImageView = new ImageView(getContext());
        draggedImageView.setBackgroundColor(BITMAP_BACKGROUND_COLOR);
		draggedImageView.setImageBitmap(draggedBitmap);

		wm.addView(draggedImageView, mLayoutParams);

		// The listener may map the start position to another one, and the loop continues from its
		// answer.
		if (mDragListener != null) {
			dragged_from = mDragListener.onStartDrag(dragged_from);
		}
		duringDrag();

		return true;
	}

	private boolean duringDrag() {
		// Ends the loop once stopDrag has cleared the drag state, and skips a run while another is
		// in progress.
		if (!isDragging || draggedImageView == null || running) {
			return false;
		}
		running = true;
		View v = getChildByIndex(dragged_from);

        int PcontainerLoc[] = new int[2];
        int RcontainerLoc[] = new int[2];
        int left, y_current, y_touch;

        getLocationOnScreen(PcontainerLoc); //原点座標
        getLocationInWindow(RcontainerLoc); //相対的座標

        Window w = activity.getWindow();
        Rect r = new Rect();
        w.getDecorView().getWindowVisibleDisplayFrame(r);
        int stsBarHegiht = r.top;

        left = PcontainerLoc[0];
        // y_current positions the dragged image, y_touch is the touch point inside the list
        if(PcontainerLoc[1] == RcontainerLoc[1]){
            y_current = (int)(currentEvent.getY()-(v.getHeight()/2)-stsBarHegiht);
            y_touch = (int)(currentEvent.getY()-RcontainerLoc[1]);
        } else{
            // When the view is not at the top of its window, raw screen coordinates are used, with
            // the view's screen y as the reference for y_touch.
            y_current = (int)(currentEvent.getRawY()-(v.getHeight()/2)-stsBarHegiht);
            y_touch = (int)(currentEvent.getRawY()-PcontainerLoc[1]);
        }

		int scrollSpeed = 0;
        int height = this.getHeight();
		if (currentEvent.getEventTime()-currentEvent.getDownTime() >= DRAG_WAIT) {
			// With height 1000, y 950 gives 95 (above 90) and a speed of -100, 800 gives 80 and
			// -50, 50 gives 5 and +100, and 200 gives 20 and +50; anything else does not scroll.
			double ratio = y_current*100.0 / height;
			if (ratio > (100 - FAST_RANGE)) {
				scrollSpeed = -1 * SCROLL_SPEED_FAST;
			} else if (ratio > (100 - SLOW_RANGE)) {
				scrollSpeed = -1 * SCROLL_SPEED_SLOW;
			} else if (ratio < FAST_RANGE) {
				scrollSpeed = SCROLL_SPEED_FAST;
			} else if (ratio < SLOW_RANGE) {
				scrollSpeed = SCROLL_SPEED_SLOW;
			}
		}
		if (scrollSpeed != 0) {
			// Re-places the row at the list's vertical middle at its own top plus scrollSpeed, so
			// a negative speed pulls the content up and reveals later rows.
			int p = myPointToPosition(0, height / 2);
			View fv = getChildByIndex(p);
			if (fv != null) {
				setSelectionFromTop(p, fv.getTop()+scrollSpeed);
			}
		}
		if(draggedImageView.getHeight() < 0){
			draggedImageView.setVisibility(View.INVISIBLE);
        }else{
            draggedImageView.setVisibility(View.VISIBLE);
        }
		updateLayoutParams(left, y_current);
		getWindowManager().updateViewLayout(draggedImageView, mLayoutParams);
		// The row under the finger becomes positionTo, or -1 when the finger is over no row.
		int nextPosition = myPointToPosition(left, y_touch);
		if (mDragListener != null) dragged_from = mDragListener.onDuringDrag(dragged_from, nextPosition);

        running = false;
		// Queues the next run INTERVAL ms later on this thread's looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				duringDrag();
			}
		}, INTERVAL);

		return true;
	}

	/**
	 * Returns true only when a drag was active and its overlay was removed. The drop position
	 * comes from eventToPosition, while hover positions come from y_touch.
	 */
	private boolean stopDrag(MotionEvent e, boolean stop) {
		if (!isDragging) {
			return false;
		} else {
			if (stop && mDragListener != null) {
				mDragListener.onStopDrag(dragged_from, eventToPosition(e));
			}

			isDragging = false;

			if (draggedImageView != null) {
				getWindowManager().removeView(draggedImageView);
				draggedImageView = null;
				draggedBitmap = null;

				return true;
			}
		}

		return false;
	}

	/**
	 * Subtracts the first visible position to turn an adapter position into a child index;
	 * getChildAt gives null when that row is not laid out.
	 */
	public View getChildByIndex(int index) {
		return this.getChildAt(index - getFirstVisiblePosition());
	}

	protected WindowManager getWindowManager() {
		return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	}

	protected void initLayoutParams() {
		mLayoutParams = new WindowManager.LayoutParams();
		mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// Because the overlay is not touchable, touches pass through to the list, which keeps
		// receiving the move events. The no-limits flag lets the overlay sit partly off-screen.
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		mLayoutParams.format = PixelFormat.TRANSLUCENT;
		mLayoutParams.windowAnimations = 0;
		mLayoutParams.x = getLeft();
		mLayoutParams.y = getTop();
	}

	/**
	 * x is used as given, but y is offset by this view's top within its parent.
	 */
	protected void updateLayoutParams(int left, int y) {
		mLayoutParams.x = left;
		mLayoutParams.y = getTop() + y;
	}
}
