/*
 * Extends ViewPager so that swiping can be limited by a mode: no limit, drags blocked in one
 * direction, or all paging blocked. Both touch callbacks track how far the finger has moved
 * horizontally since the down event, then either defer to ViewPager or return false to drop the
 * event. The mode is set from outside through setMode and is read afresh for every event.
 */
package com.jalvovo.bloodsugar.ui.alarms203.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AlarmsQuestionPager extends ViewPager
{
    /**
     * MODE_LEFT blocks rightward drags (positive delta), MODE_RIGHT blocks leftward drags
     * (negative delta) and MODE_NOT blocks all of them; any other value behaves like MODE_GONE.
     */
    public static final int MODE_GONE = 0;
    public static final int MODE_LEFT = 1;
    public static final int MODE_RIGHT = 2;
    public static final int MODE_NOT = 3;
    
    private int mode = MODE_GONE;
    
    /**
     * Intercept and touch handling keep separate start points, because each callback sees its own
     * sequence of events. Intercept handling also seeds the touch start point, since touch handling
     * misses the down event when a child takes it.
     */
    private float x2, x;
    private float moveX2, moveX;

    public AlarmsQuestionPager(Context context)
    {
        super(context);
    }
    
    public AlarmsQuestionPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch(ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                x2 = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Delta from the down position: a down at 300 followed by a move to 250 gives -50,
                // which MODE_RIGHT rejects.
                moveX2 = ev.getX() - x2;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset at the end of a gesture so the next gesture's delta starts from zero.
                x2 = 0;
                moveX2 = 0;
                break;
        }
        
        switch(mode)
        {
            case MODE_GONE:
                return super.onTouchEvent(ev);
            case MODE_RIGHT:
                // Returning false drops the event, so ViewPager never sees the drag and the page
                // stays where it is.
                return (moveX2 < 0) ? false : super.onTouchEvent(ev);
            case MODE_LEFT:
                return (moveX2 > 0) ? false : super.onTouchEvent(ev);
            case MODE_NOT:
                return false;
            default:
                return super.onTouchEvent(ev);
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch(ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                x = ev.getX();
                x2 = x;
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getX() - x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveX = 0;
                x = 0;
                break;
        }
        
        switch(mode)
        {
            case MODE_GONE:
                return super.onInterceptTouchEvent(ev);
            case MODE_RIGHT:
                // By not intercepting, the pager leaves the move with the child, so it cannot
                // start a scroll in the blocked direction.
                return (moveX < 0) ? false : super.onInterceptTouchEvent(ev);
            case MODE_LEFT:
                return (moveX > 0) ? false : super.onInterceptTouchEvent(ev);
            case MODE_NOT:
                return false;
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }
    
    public int getMode()
    {
        return mode;
    }
    
    public void setMode(int mode)
    {
        this.mode = mode;
    }
}
