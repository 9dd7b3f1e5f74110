/*
 * Shows a party's members in a two-column grid and lets the user swap two of them by long-pressing
 * one and dropping it on another. startDrag snapshots the cell into an overlay window. duringDrag
 * then reruns itself through a Handler to follow the latest touch event and scroll near the edges,
 * and stopDrag removes the overlay. On a completed drop, stopDrag swaps the two entries in
 * MainActivity.ud, writes the new order into the party_table row for pt_id and calls the Reloader.
 * setPTIds must be called first, or no drag starts.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

public class PTGridView extends GridView{
	/**
	 * Called after a drop has been saved, so the owner can rebuild the grid from the stored order.
	 */
	interface Reloader{
		void reload();
	}

	private static final int SCROLL_SPEED_FAST = 100;
	private static final int SCROLL_SPEED_SLOW = 50;
	final int FAST_RANGE = 10;
	final int SLOW_RANGE = 25;

	private static final Bitmap.Config DRAG_BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    Context context;

	boolean view_edit = true;
	boolean isSortable = false;
	private boolean isDragging = false;
	private int dragged_from = -1;
	private ImageView draggedImageView = null;
	private Bitmap draggedBitmap = null;
	private final int BITMAP_BACKGROUND_COLOR = Color.argb(128, 255, 255, 255);
	private WindowManager.LayoutParams mLayoutParams = null;
	private final int INTERVAL = 50;
	private MotionEvent currentEvent = null;
	private final int DRAG_WAIT = 500;
	/**
	 * The party_table row that the order is saved to; -1 blocks dragging.
	 */
	private long pt_id = -1;
	Reloader reloader = null;
	boolean running = false;

	public PTGridView(Context context) {
		super(context);
        setNumColumns(2);
        // The cast requires an Activity context.
        this.context = (Activity) context;

        setOnItemLongClickListener(new LongClickListener());
	}

	public void setReloader(Reloader reloader){
		this.reloader = reloader;
	}

	/**
	 * Uses the event's view-relative coordinates directly, with no status bar correction.
	 */
	public int eventToPosition(MotionEvent e){
		int x = (int)e.getX();
		int y = (int)e.getY();
		return pointToPosition(x, y);
	}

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
                if (stopDrag(e, false)) {
                    return true;
                }
                break;
        }

        return super.onTouchEvent(e);
    }

	public void setPTIds(long id){
		pt_id = id;
	}

	private boolean startDrag(int position) {
		dragged_from = position;
		if (position < 0) {
			return false;
		}
		// Without a party row to save to, no drag starts.
		if(pt_id == -1) {
			return false;
		}

		isDragging = true;

		View v = getChildByIndex(position);
		Canvas canvas = new Canvas();
		WindowManager wm = getWindowManager();

		draggedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), DRAG_BITMAP_CONFIG);
		canvas.setBitmap(draggedBitmap);
		v.draw(canvas);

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

		// There is no listener here, so dragged_from stays the starting cell for the whole drag.
		duringDrag();

		return true;
	}

	/**
	 * Returns true only when an overlay was removed, which tells onTouchEvent to consume the
	 * event.
	 */
	private boolean stopDrag(MotionEvent e, boolean stop){
		if(!isDragging){
			return false;
		}

		isDragging = false;

		if(draggedImageView != null){
			getWindowManager().removeView(draggedImageView);
			draggedImageView = null;
			draggedBitmap = null;
			// A cancelled gesture only drops the overlay; nothing is swapped or saved.
			if (!stop) return true;

            // Drop cell under the up event; it is -1 when released over no cell, and it is passed
            // to exchange unchanged.
            int pos = pointToPosition((int) e.getX(), (int) e.getY());
			MainActivity.ud.exchange(dragged_from, pos);

			ContentValues val = new ContentValues();
			MyDB mydb = new MyDB(context);
            SQLiteDatabase db = null;

			// party members are stored as "/id/id/.../"
			StringBuffer sb = new StringBuffer("/");
			// After the swap, members with ids 12, 5 and 9 produce "/12/5/9/".
			int size = MainActivity.ud.size();
			for(int i=0;i<size;i++){
				sb.append(MainActivity.ud.get(i)._id);
				sb.append("/");
			}

			try{
				db = mydb.getWritableDatabase();
				val.put("pokemon", sb.toString());
				// Updates only the row whose _id equals pt_id, and the finally block closes the
				// database even if update throws.
				db.update("party_table", val, "_id=?", new String[]{""+pt_id});
			}finally {
				if(db != null && db.isOpen()){
					db.close();
				}
			}
            // Runs after the database is closed, so a reload reads the saved order.
            if(reloader != null) reloader.reload();
			return true;
		}
		return false;
	}

    private boolean duringDrag(){
        if(!isDragging || draggedImageView == null || running){
            return false;
        }
        running = true;
        // Cell size comes from the first visible child, and the overlay is offset by half of it so
        // the finger sits at its center.
        View view = getChildAt(0);
        int draggedViewX = (int) (currentEvent.getX()-(view.getWidth()/2));
        int draggedViewY = (int) (currentEvent.getY()-view.getHeight()/2);
        int ListViewH = getHeight();
        int ListViewH2 = ListViewH/2;

        int scrollSpeed = 0;
        if (currentEvent.getEventTime()-currentEvent.getDownTime() >= DRAG_WAIT) {
            // Same edge zones as the list: with height 800, y 760 is 95% and scrolls by -100, and
            // y 100 is 12.5% and scrolls by +50.
            double ratio = draggedViewY*100.0 / ListViewH;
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
        if(scrollSpeed != 0) {
            int firstViewPos = pointToPosition(0, ListViewH2);
            // If the middle falls between cells, there is one retry 5 pixels lower.
            if( firstViewPos == -1){
                ListViewH2 += 5;
                firstViewPos = pointToPosition(0, ListViewH2);
            }
            View firstView = getChildByIndex(firstViewPos);
            if(firstView != null) {
                // Scrolls with animation, placing the middle cell at its top plus scrollSpeed.
                smoothScrollToPositionFromTop(firstViewPos, firstView.getTop()+scrollSpeed);
            }
        }
        if(draggedImageView.getHeight() < 0){
            draggedImageView.setVisibility(View.INVISIBLE);
        }else{
            draggedImageView.setVisibility(View.VISIBLE);
        }
        updateLayoutParams(draggedViewX, draggedViewY);
        getWindowManager().updateViewLayout(draggedImageView, mLayoutParams);

        running = false;
        // Reruns every INTERVAL ms until stopDrag clears the drag state or the overlay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                duringDrag();
            }
        }, INTERVAL);

	    return true;
    }

	protected WindowManager getWindowManager() {
		return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	}

    public View getChildByIndex(int index) {
        return this.getChildAt(index - getFirstVisiblePosition());
    }

    public void setSortable(boolean sortable) {
        isSortable = sortable;
    }

    protected void initLayoutParams() {
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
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
	 * Shifts the touch-based position by the grid's offset within its parent.
	 */
	protected void updateLayoutParams(int x, int y) {
        mLayoutParams.x = getLeft()+x;
		mLayoutParams.y = getTop()+y;
	}

	class LongClickListener implements AdapterView.OnItemLongClickListener{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if(isSortable) {
                return startDrag(parent.getPositionForView(view));
            } else{
            	return true;
			}
		}
	}
}
