/*
 * Drives a DragableGridView of five tiles, each 100 pixels high, with synthetic MotionEvents and
 * records what its OnGridStateListener hears. Setup saves each child's hit rect before any touch,
 * so tests aim at cells by index and check where children land. Every event reuses the down time
 * set by the last ACTION_DOWN, which keeps moves and ups in one gesture. The recorded transitions
 * show 10 before editing, 11 in edit state and 12 while dragging.
 */
package com.renmevia.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.x.webshuttle.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DragableGridViewTest {

    /** What a controller hears from the grid. */
    static class Recorder implements DragableGridView.OnGridStateListener {
        /**
         * Each change is stored as old>new, for example 10>11 for startEdit.
         */
        final List<String> states = new ArrayList<>();
        final List<List<Integer>> orders = new ArrayList<>();
        final List<View> dragEnds = new ArrayList<>();
        float gridTop = -1, touchY = -1;

        public void onStateChange(int oldState, int newState) {
            states.add(oldState + ">" + newState);
        }

        public void setDragY(float headViewYDistance, float touchY) {
            this.gridTop = headViewYDistance;
            this.touchY = touchY;
        }

        public void onDragEnd(View childView) {
            dragEnds.add(childView);
        }

        public void onOrderChanged(ArrayList<Integer> oldPostions) {
            // Copied so that later changes to the passed list cannot alter what was recorded.
            orders.add(new ArrayList<>(oldPostions));
        }
    }

    DragableGridView grid;
    Recorder listener = new Recorder();
    /** The children's cells as laid out before any touch. */
    final List<Rect> cells = new ArrayList<>();
    long downTime;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.launcher_view);
        grid = activity.findViewById(R.id.gridview);
        grid.setAdapter(new ArrayAdapter<String>(activity, 0, Arrays.asList("a", "b", "c", "d", "e")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tile = new TextView(getContext());
                tile.setText(getItem(position));
                tile.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return tile;
            }
        });
        grid.setOnGridStateListener(listener);
        // Runs pending main-looper work so the adapter's views exist and are laid out before the
        // cells are measured.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            Rect r = new Rect();
            grid.getChildAt(i).getHitRect(r);
            cells.add(r);
        }
    }

    /**
     * Touches a cell's centre shifted by dx and dy. Cells come from the layout before any touch,
     * so an index names a place, not a child.
     */
    private void touch(int action, int cell, int dx, int dy) {
        Rect r = cells.get(cell);
        touchAt(action, r.centerX() + dx, r.centerY() + dy);
    }

    private void touchAt(int action, int x, int y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        // Built on the saved down time so the grid treats the event as part of the current
        // gesture.
        MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        grid.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /**
     * Presses tile from, moves in it past the touch slop, then into tile to, and further inside
     * it. (A move within the slop would let GridView take the release as a tap and lay its
     * children out again from the adapter.)
     */
    private void dragTo(int from, int to) {
        touch(MotionEvent.ACTION_DOWN, from, 0, 0);
        touch(MotionEvent.ACTION_MOVE, from, 3, 20);
        touch(MotionEvent.ACTION_MOVE, to, 0, 0);
        touch(MotionEvent.ACTION_MOVE, to, 2, 5);
    }

    /**
     * Checks that the child at index child sits at the top-left corner the cell had before any
     * touch.
     */
    private void assertAt(int child, int cell) {
        View v = grid.getChildAt(child);
        assertEquals("child " + child, cells.get(cell).left, v.getLeft());
        assertEquals("child " + child, cells.get(cell).top, v.getTop());
    }

    @Test
    public void dragInEditStateReordersAndTellsTheListener() {
        View dragged = grid.getChildAt(1);
        grid.startEdit();
        dragTo(1, 3);

        // 12 is the dragging state, entered from edit state 11.
        assertEquals(12, grid.getState());
        assertEquals(View.INVISIBLE, dragged.getVisibility());
        View icon = grid.dragIcon;
        assertNotNull(icon.getParent());
        // Children 2 and 3 slide back one cell while the finger is over cell 3.
        assertNotNull(grid.getChildAt(2).getAnimation());
        assertNotNull(grid.getChildAt(3).getAnimation());
        int[] loc = new int[2];
        grid.getLocationInWindow(loc);
        // Both values are in window coordinates: the grid's top, and the last move, which was 5
        // pixels below cell 3's centre.
        assertEquals(loc[1], listener.gridTop, 0);
        assertEquals(loc[1] + cells.get(3).centerY() + 5, listener.touchY, 0);

        touch(MotionEvent.ACTION_UP, 3, 2, 5);

        // One list per drop, indexed by child. Dragging 1 to 3 records 3, 1 and 2 for children 1
        // to 3, the same cells they are asserted to hold below, and -1 for the untouched children
        // 0 and 4.
        assertEquals(Arrays.asList(Arrays.asList(-1, 3, 1, 2, -1)), listener.orders);
        assertAt(1, 3);
        assertAt(2, 1);
        assertAt(3, 2);
        assertAt(4, 4);
        assertEquals(Arrays.asList(dragged), listener.dragEnds);
        assertEquals(View.VISIBLE, dragged.getVisibility());
        assertEquals(11, grid.getState());
        // The drop returns to edit state rather than leaving it: enter edit, start drag, end drag.
        assertEquals(Arrays.asList("10>11", "11>12", "12>11"), listener.states);
        assertNull(grid.dragIcon);
        // The icon leaves its parent in posted work, so this only holds once the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(icon.getParent());
    }

    @Test
    public void draggedChildIsDrawnLastAndBackwardDragShiftsForward() {
        for (int i = 0; i < 5; i++) {
            assertEquals(i, grid.getChildDrawingOrder(5, i));
        }
        grid.startEdit();
        dragTo(3, 1);
        int[] order = new int[5];
        for (int i = 0; i < 5; i++) {
            order[i] = grid.getChildDrawingOrder(5, i);
        }
        // Dragged child 3 comes last in drawing order, so it is painted over the others.
        assertEquals("[0, 1, 2, 4, 3]", Arrays.toString(order));

        touch(MotionEvent.ACTION_UP, 1, 2, 5);

        // A backward drag from 3 to 1 gives child 3 cell 1, moves children 1 and 2 forward to
        // cells 2 and 3, and records -1 for children 0 and 4.
        assertEquals(Arrays.asList(Arrays.asList(-1, 2, 3, 1, -1)), listener.orders);
        assertAt(3, 1);
        assertAt(1, 2);
        assertAt(2, 3);
        assertAt(0, 0);
        // The drag has ended, so the children are drawn in their own order again.
        assertEquals(3, grid.getChildDrawingOrder(5, 3));
        assertEquals(4, grid.getChildDrawingOrder(5, 4));
    }

    @Test
    public void removeItemViewMarksOnlyThatChild() {
        grid.startEdit();
        grid.removeItemView(grid.getChildAt(2));

        // -2 marks the removed child and -1 each other one; removal alone keeps edit state 11.
        assertEquals(Arrays.asList(Arrays.asList(-1, -1, -2, -1, -1)), listener.orders);
        assertEquals(11, grid.getState());
    }

    @Test
    public void tapOutsideTheTilesLeavesEditStateButTileTapsAndSwipesDoNot() {
        grid.startEdit();
        // A tap on a tile ends a drag that never began: no order, no dragged child.
        touch(MotionEvent.ACTION_DOWN, 2, 0, 0);
        touch(MotionEvent.ACTION_UP, 2, 0, 0);
        assertEquals(11, grid.getState());
        assertTrue(listener.orders.isEmpty());
        assertEquals(1, listener.dragEnds.size());
        // The single onDragEnd call receives null.
        assertNull(listener.dragEnds.get(0));

        // Below the last row, a swipe past the touch slop keeps edit state.
        int x = cells.get(2).centerX();
        // 40 pixels below the bottom of the last tile, a spot that no tile covers.
        int y = cells.get(4).bottom + 40;
        int slop = grid.slop;
        touchAt(MotionEvent.ACTION_DOWN, x, y);
        touchAt(MotionEvent.ACTION_MOVE, x, y + slop + 5);
        touchAt(MotionEvent.ACTION_UP, x, y + slop + 5);
        assertEquals(11, grid.getState());

        // A tap there, within the slop, leaves it.
        touchAt(MotionEvent.ACTION_DOWN, x, y);
        // No MOVE comes between down and up; with a slop of 16, the up lands 2 across and 8 down,
        // below the slop on both axes.
        touchAt(MotionEvent.ACTION_UP, x + 2, y + slop / 2);
        assertEquals(10, grid.getState());
        assertEquals(Arrays.asList("10>11", "11>10"), listener.states);
        assertTrue(listener.orders.isEmpty());
    }
}
