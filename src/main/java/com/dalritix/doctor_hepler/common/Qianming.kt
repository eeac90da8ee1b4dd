/*
 * A card view that works as a signature pad: touch strokes are drawn into one Path and, outside
 * follow mode, reported to a listener as coordinates divided by the view's size. setPathData
 * replays such normalized points scaled to this view's size, so a second pad in follow mode can
 * mirror the first.
 */
package com.dalritix.doctor_hepler.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent

import androidx.cardview.widget.CardView

class Qianming : CardView {
    private var paint:Paint= Paint()
    private val path= Path()
    val TAG="Qianming_";
    var viewWidth=0
    var viewHeight=0
    /**
     * Size is captured on the first onDraw only; until then both are 0, and later resizes are not
     * picked up.
     */
    var isMeasure=false

    var pthDateChangerListener:((  x:Float, y:Float, boolean:Boolean)->Unit)?=null;

    init {
        paint?.color=Color.BLACK
        paint?.style=Paint.Style.STROKE
        paint?.strokeWidth=3f
        paint?.isAntiAlias=true
        paint?.strokeJoin=Paint.Join.ROUND
    }
    //跟随模式
    var isFollowMode=false

    constructor(context: Context):super(context)
    constructor(context: Context, attributeSet: AttributeSet):super(context,attributeSet)


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if(!isMeasure){
            isMeasure=true
            viewHeight=this.height;
            viewWidth=this.width;
        }
        canvas.drawPath(path,paint)
        // Requesting another draw every frame lets points from setPathData and clear show without
        // their own invalidate.
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if(!isFollowMode){
            when(event!!.action){
                MotionEvent.ACTION_MOVE->{
                    path.lineTo(event.x,event.y);
                    // Example: at width 500 a touch at x 250 reports 0.5; setPathData on a
                    // 1000-wide pad draws it at 500.
                    this.pthDateChangerListener?.invoke(event.x/viewWidth,event.y/viewHeight,false)

                }
                MotionEvent.ACTION_DOWN->{
                    path.moveTo(event.x,event.y)
                    this.pthDateChangerListener?.invoke(event.x/viewWidth,event.y/viewHeight,true)
                }
            }
        }
        // Always consuming the event keeps MOVE events coming after DOWN; in follow mode touches
        // are consumed but ignored.
        return true
    }

    fun clear(){
        path?.reset()

    }

    /**
     * 设置Path数据
     */
    fun setPathData(x:Float,y:Float,isMoveTo:Boolean){

        Log.d(TAG,"${x}   ${y}  ${isMoveTo}  ${viewWidth}   ${viewHeight}");
        if(isMoveTo){
            path.moveTo(x*viewWidth,y*viewHeight);
        }else{
            path.lineTo(x*viewWidth,y*viewHeight);

        }

    }

    fun  setPathDateChangerListener(listener:(  x:Float, y:Float, boolean:Boolean)->Unit){
            this.pthDateChangerListener=listener;
    }
}
