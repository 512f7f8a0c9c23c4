/*
 * A GridView whose visible children can be reordered by dragging. In edit state a press caches
 * every child's hit rect and picks the child under the finger. The next move starts a drag: a
 * bitmap of that child goes into a floating window and the real child is hidden. As the finger
 * enters other cells, the children in between animate toward shifted slots, tracked in
 * positionMap. On release the children are laid out at their final rects, the listener receives
 * positionMap, and the grid returns to edit state; a listener must be set before any state change.
 */
package com.renmevia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

public class DragableGridView extends GridView implements View.OnTouchListener {
	public WindowManager windowManager;
	public ImageView dragIcon;
	public View dragChild;
	public WindowManager.LayoutParams dragParam;
	/**
	 * Finger distance from the dragged child's centre at drag start, subtracted in moveDragImage
	 * so the image keeps its offset under the finger.
	 */
	public int touchOffsetX;
	public int touchOffsetY;
	/**
	 * Press point recorded in dispatchTouchEvent for every down, used by startEdit to find a
	 * long-pressed child and on release to compare vertical travel with slop.
	 */
	public int startDragChangeX;
	public int startDragChangeY;
	
	/**
	 * Starts at 10; onTouch picks a child on press only in 11 and moves the image only in 12.
	 */
	public int state=10; 
	/** 被拖动的孩子索引，以及当前拖动到的目标索引 */
	public int dragPosition=-1, targetPosition=-1;
	public boolean isDragging =false;
	/**
	 * System touch slop in pixels; a release with no drag child that moved vertically less than
	 * this returns to state 10.
	 */
	public int slop = 0;
	/**
	 * View 的位置map
	 */
	public ArrayList<Integer> positionMap = new ArrayList<Integer>();
	/**
	 * Rectangle map
	 */
	public ArrayList<Rect> rects = new ArrayList<Rect>();
	
	public DragableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        setOnTouchListener(this);
        /**
         * 允许重写 child view 的 drawing 顺序
         */
        this.setChildrenDrawingOrderEnabled(true);
        
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        slop = configuration.getScaledTouchSlop();
	}
	
	/**
	 * 找到给定坐标处的孩子
	 * @param x X坐标，相对于本GridView
	 * @param y Y坐标
	 * @return 孩子索引，没有则返回 -1
	 */
	public int findChildIndexAt(int x, int y) {
		// Returns the first cached rect that contains the point. Before cacheChildRects runs, this
		// is always -1; a press in edit state caches them.
		for(int i = 0 ; i < this.rects.size(); i++) {
			Rect r = rects.get(i);
			if (r.contains(x, y)) {
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public int getChildDrawingOrder(int childCount, int i) {
		if (dragPosition == -1) {
			return i;
		}
		/* 被拖动的孩子最后绘制 */
		if (i == childCount -1) {
			return dragPosition;
		}
		// Indices from dragPosition on shift up one so the dragged child is drawn last, on top;
		// with 5 children and dragPosition 1 the draw order is 0, 2, 3, 4, 1.
		return i >= dragPosition ? i + 1 : i;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch(ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Recorded before super dispatches the event, so the coordinates are already set when
			// onTouch sees the same down.
			startDragChangeX = (int)ev.getX();
			startDragChangeY = (int)ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			Log.i("drag", "click up");
		}
		return super.dispatchTouchEvent(ev);
	}
	
	public OnGridStateListener listener;

	public void setOnGridStateListener(OnGridStateListener listener) {
		this.listener = listener;
	}

	/** The listener hears every change of state: 10 normal, 11 edit, 12 dragging. */
	public void setState(int state) {
		int old = this.state;
		this.state = state;
		if (old != state) {
			// The listener is only told about real changes; setting the current state again is
			// silent.
			listener.onStateChange(old, state);
		}
	}

	/**
	 * Enters edit state; the child under a press that is still down (a long press) can be dragged
	 * at once, and releasing it keeps edit state.
	 */
	public void startEdit() {
		cacheChildRects();
		// Uses the press point from dispatchTouchEvent; -1 when the press was between or outside
		// cells, so no drag can start.
		dragPosition = findChildIndexAt(startDragChangeX, startDragChangeY);
		setState(11);
	}

	/**
	 * Tells the listener that child is removed: -2 at its index, -1 (unmoved) everywhere else.
	 */
	public void removeItemView(View child) {
		ArrayList<Integer> positions = new ArrayList<Integer>();
		for (int i = 0; i < getChildCount(); i++) {
			// With 4 children and child third, the list is [-1, -1, -2, -1].
			positions.add(getChildAt(i) == child ? -2 : -1);
		}
		listener.onOrderChanged(positions);
	}

	public void updateLayout() {
		requestLayout();
		invalidate();
	}

	public interface GridViewStateListener {
		void onScroll(float dx, float dy);

		void onViewSelected(View view);
	}

	public interface OnGridStateListener {
		void onStateChange(int oldState, int newState);

		/** While dragging: the grid's top and the finger's height, both from the window's top. */
		void setDragY(float headViewYDistance, float touchY);

		void onDragEnd(View childView);

		/** Index i holds the slot child i moved to, -1 if it stayed, -2 if it was removed. */
		void onOrderChanged(ArrayList<Integer> oldPostions);
	}
	
	public final ImageView createDragImage() {
		ImageView ret = null;
		View view = getChildAt(dragPosition);
		if (view == null) {
			Log.d("drag-vew", ">>>> invalid drag view index");
			return ret;
		}
		ret  = new ImageView(getContext());
		// x and y are the child's centre in grid coordinates; the window position below subtracts
		// half the size again, so the image lands exactly over the child.
		int x = view.getLeft() + view.getWidth() / 2;
		int y = view.getTop() + view.getHeight() / 2;
		int[] location =new int[2];
		getLocationInWindow(location);
		dragParam = new WindowManager.LayoutParams();
		dragParam.gravity = Gravity.TOP | Gravity.LEFT;
		dragParam.width = view.getWidth();
		dragParam.height = view.getHeight();
		dragParam.x = location[0] + x - dragParam.width / 2;
		dragParam.y = location[1] + y - dragParam.height / 2;
		dragParam.alpha = 0.8f;
		// FLAG_NOT_TOUCHABLE lets touches pass through the floating image, so move and up events
		// keep reaching this grid.
		dragParam.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | 
		WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | 
		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		dragParam.format = PixelFormat.TRANSLUCENT;
		dragParam.windowAnimations = 0;
		// get view bitmap
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		
		Bitmap bm = Bitmap.createBitmap(view.getDrawingCache(true));
		//隐藏源View
		view.setVisibility(View.INVISIBLE);
		dragChild = view;
		ret.setImageBitmap(bm);
		windowManager.addView(ret, dragParam);
		return ret;
	}
	
	public int getState() {
		return state;
	}
	
	public final void endDrag() {
		Log.i("drag-view", "do endDrag" + dragPosition);
		// The listener hears of the drag end before visibility is restored, and even when no child
		// was dragged. dragChild is cleared only together with the icon.
		listener.onDragEnd(dragChild);
		if (dragChild != null) {
			dragChild.setVisibility(View.VISIBLE);
		}
		if (dragIcon != null) {
			dragIcon.destroyDrawingCache();
			windowManager.removeView(dragIcon);
			dragIcon = null;
			dragChild = null;
		}
		// Ending a drag goes back to edit state, not normal.
		setState(11);
	}
	
	public void cacheChildRects() {
		// Both lists are indexed by child index; -1 in positionMap means the child has not moved.
		rects.clear();
		positionMap.clear();
		for (int i = 0 ; i < this.getChildCount(); i++) {
			Rect r = new Rect();
			View  child = this.getChildAt(i);
			child.getHitRect(r);
			rects.add(r);
			positionMap.add(-1);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int motionX = (int) event.getX();
		int motionY = (int) event.getY();
		Log.i("drag-view", "Current state " + state);
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only in edit state does a press choose the child to drag.
			if (state == 11) {
				cacheChildRects();
				dragPosition = findChildIndexAt(motionX, motionY);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int tmpPos = findChildIndexAt(motionX, motionY);
			Log.i("drag-view", "x: " + motionX +"y:"+ motionY + "start pos:" + dragPosition + "tmpPos:"+ tmpPos + "drag index:" + dragPosition);
			
			if (dragPosition == -1) {
				break;
			}
			
			// This local shadows the dragChild field and is looked up by index on every move.
			View dragChild = getChildAt(dragPosition);
			if (dragChild == null) {
				break;
			}
			
			// can drag
			if (state == 11) {
				// start drag,even click will trigger this
				beginDrag();
				// Computed after beginDrag, so the first move only starts the drag and the image
				// moves from the next move on.
				touchOffsetX = motionX - dragChild.getLeft() - dragChild.getWidth() / 2;
				touchOffsetY = motionY - dragChild.getTop() - dragChild.getHeight() / 2;
			}

			// already select an item, 正在拖动
			else if (state == 12) {
				if (dragChild.getVisibility() == View.VISIBLE) {
					dragChild.setVisibility(View.INVISIBLE);
				}
				moveDragImage(motionX, motionY);
				int[] location = new int[2];
				getLocationInWindow(location);
				// Both values are from the window's top; with the grid at 100 and motionY 40 the
				// listener gets 100 and 140.
				listener.setDragY(location[1], location[1] + motionY);
			}
			tmpPos = findChildIndexAt(motionX, motionY);
			Log.i("drag", "current drag:" + dragPosition + "target:" + tmpPos);
			
			// A -1 hit (gap or outside) keeps the last target. Dragging child 1 over cell 3 makes
			// children 2 and 3 slide to slots 1 and 2.
			if (targetPosition != tmpPos && tmpPos != -1) {
				shiftChildren(tmpPos);
				targetPosition  = tmpPos;
			}
            break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if ( dragPosition != -1) {
                // These two positionMap writes are not read by relayoutChildren. It works from
                // dragPosition and targetPosition, which must still be set here, because they are
                // reset to -1 only after this block. The listener gets positionMap as the new order.
                if (targetPosition != -1) {
                    // Dragging child 1 onto cell 3 of 5 leaves positionMap [-1, 3, 1, 2, -1],
                    // because shiftChildren already wrote the entries for children 2 and 3.
                    if (dragPosition < targetPosition) {
                        positionMap.set(targetPosition, targetPosition - 1);
                    } else {
                        positionMap.set(targetPosition, targetPosition + 1);
                    }
                    positionMap.set(dragPosition, targetPosition);
                    relayoutChildren();
                    listener.onOrderChanged(positionMap);
                }
                
                // Runs even without a target, so a drag dropped outside every cell still restores
                // the hidden child and removes the image.
                endDrag();
            } else {
            	// 小范围移动，没有触发 dragging
            	if (Math.abs(startDragChangeY - motionY )< slop) {
                	this.setState(10);
            	}
            }
			targetPosition = -1;
            dragPosition = -1;
			break;	
		}
		// Returning false lets GridView's own touch handling, such as scrolling and item clicks,
		// still run.
		return false;
	}
	
	public void relayoutChildren() {
		// Reads come from this copy of the pre-move rects while rects is rewritten. Dragging 1 to
		// 3 puts child 2 at rect 1, child 3 at rect 2 and child 1 at rect 3.
		ArrayList<Rect> cached = new ArrayList<Rect>(rects);
		for(int i =0; i< getChildCount(); i++) {
			View child = getChildAt(i);
			// Removes the fill-after translation from shiftChildren, so the new layout position is
			// what shows.
			child.clearAnimation();
			if ( dragPosition < targetPosition && i > dragPosition && i <= targetPosition) {
                Rect r = cached.get(i-1);
                child.layout(r.left, r.top, r.right, r.bottom);
            } else if (dragPosition > targetPosition && i < dragPosition && i >= targetPosition) {
                Rect r = cached.get(i+1);
                child.layout(r.left, r.top, r.right, r.bottom);
            } else if(i == dragPosition) {
                Rect r = cached.get(targetPosition);
                child.layout(r.left, r.top, r.right, r.bottom);
            }
			// Child indices do not change, only positions, so rects[i] is refreshed to child i's
			// new hit rect.
			Rect r = new Rect();
			child.getHitRect(r);
			rects.set(i, r);
		}
	}
	
	public void shiftChildren(int motionPosition) {
		for (int i = 0 ; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == dragPosition) {
                continue;
            }
            int newPos = i;
            // newPos is the slot relative to the original layout; with the drag at 1 and the
            // finger on 3, children 2 and 3 move to 1 and 2.
            if (dragPosition < motionPosition && i >= dragPosition + 1 && i <= motionPosition) {
                newPos = i - 1;
            } else if (motionPosition < dragPosition && i >= motionPosition && i < dragPosition) {
                newPos = i + 1;
            }
            
            // Where the child appears after earlier shifts, so the animation starts from there
            // rather than jumping.
            int currentPos = i;
            if (positionMap.get(i) != -1) {
                currentPos = positionMap.get(i);
            }
            // If the finger goes back from 3 to 2, child 3 has currentPos 2 and newPos 3, so it
            // slides back.
            if (currentPos != newPos) {
                Rect curR = rects.get(currentPos);
                Rect newR = rects.get(newPos);
                animateChild(child, new Point(curR.left, curR.top), new Point(newR.left, newR.top));
                positionMap.set(i, newPos);
            }
        }
	}
	
	public final void animateChild(View child, Point from, Point to) {
		// TranslateAnimation offsets are relative to the child's layout position, so both points
		// become deltas from getLeft and getTop.
		Point delta = new Point(from.x - child.getLeft(), from.y - child.getTop());
		Point toDelta = new Point(to.x - child.getLeft(), to.y - child.getTop());
		Animation anim = new TranslateAnimation(Animation.ABSOLUTE, delta.x, Animation.ABSOLUTE, toDelta.x, 
				Animation.ABSOLUTE, delta.y, Animation.ABSOLUTE, toDelta.y);
		anim.setDuration(300);
		anim.setFillEnabled(true);
		// The child stays at the end offset until relayoutChildren clears the animation and lays
		// it out.
		anim.setFillAfter(true);
		child.clearAnimation();
		child.startAnimation(anim);
	}
	
	public final void beginDrag() {
		// Re-caching also resets positionMap to -1 for every child at drag start.
		cacheChildRects();
		if (dragIcon == null) {
			dragIcon= createDragImage();
		} else {
			// An image left from an earlier drag is reused; only the source child is hidden.
			View view = getChildAt(dragPosition);
			if (view != null) {
				view.setVisibility(View.INVISIBLE);
			}
		}
		setState(12);
	}
	
	public final void moveDragImage(float x, float y) {
		if (dragIcon != null) {
			int[] location = new int[2];
			getLocationInWindow(location);
			// With the grid at x 0, finger at 150, touchOffsetX 10 and width 80, the image's left
			// is 150 - 10 - 40 = 100.
			dragParam.x = (int) (location[0] + x - touchOffsetX - dragParam.width / 2);
			dragParam.y = (int) (location[1] + y - touchOffsetY - dragParam.height / 2);
			windowManager.updateViewLayout(dragIcon, dragParam);
		}
	}
}
