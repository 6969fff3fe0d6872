/*
 * Draws a prize wheel on a SurfaceView from its own thread and spins it to a chosen sector.
 * surfaceCreated builds the paints and bounds and starts run, which calls drawFrame about every 50
 * ms until surfaceDestroyed clears running. Each frame paints the sectors from startAngle, adds
 * spinSpeed to it and, while spinning, lowers the speed by 1. spinTo picks a start speed whose
 * travel stops the chosen sector at 270 degrees, and updateResult reports the sector found there
 * to the listener.
 */
package com.veldatia.mylockscreen.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.veldatia.mylockscreen.R;

public class LuckyPanView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    /**
     * Written each frame on the drawing thread and reset by restart on the caller's thread; it
     * never decreases between restarts, and only updateResult reduces it mod 360.
     */
    private volatile float             startAngle = 0;
    // 是否正在旋转
    private          boolean           spinning   = false;
    // 画中间图片
    private          Bitmap            centerBitmap;
    // 转盘的直径
    private          int               diameter;
    // 左边内边距
    private          int               paddingStart;
    // 文字
    private String[] labels     = {
            "0.0元",
            "0.0元",
            "0.0元",
            "0.0元",
            "0.0元",
            "0.0元",
            "0.0元",
            "0.0元"
    };
    // 扇形颜色
    private int[]     sectorColors
                        = new int[]{
            0xFFCCFBFE,
            0xFF89DEDF,
            0xFFCCFBFE,
            0xFF89DEDF,
            0xFFCCFBFE,
            0xFF89DEDF,
            0xFFCCFBFE,
            0xFF89DEDF
    };
    // 扇区图标bitmap
    private Bitmap            pointerBitmap;
    // 画弧的画笔
    private Paint             arcPaint;
    // 绘制文字的画笔
    private Paint             textPaint;
    // 滚动速度
    private double            spinSpeed;
    private SurfaceHolder     holder;
    public  ResultListener    listener;
    // 扇区数量
    private int               sectorCount = 8;
    private Canvas            canvas;
    private RectF             arcBounds  = new RectF();
    private Thread            thread;
    private volatile boolean  running;
    private int               center;
    private float             textSize;


    public LuckyPanView(Context context) {
        this(context, null);
    }

    public LuckyPanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lotterysicon);
        holder = getHolder();
        // 给 SurfaceHolder 添加回调
        holder.addCallback(this);
        // 获得焦点
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
        centerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lotterystart);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics());
    }

    // 参数分别为: 扇区开始角度, arc需要的角度, 文字
    private void drawLabel(float startAngle, float arcAngle, String text) {
        // 画弧形文字
        Path path = new Path();
        path.addArc(arcBounds, startAngle, arcAngle);
        float textWidth = textPaint.measureText(text);
        // 使文字在弧中间
        float hOffset = (float) (diameter * Math.PI / sectorCount / 2.0 - textWidth / 2);
        // A positive offset moves the text to the inner side of the clockwise arc; integer
        // division gives 50 for diameter 600.
        float vOffset = diameter / 2 / 6;
        canvas.drawTextOnPath(text, path, hOffset, vOffset, textPaint);
    }

    // 参数为:扇区的开始角度,第几个扇形(从0开始)
    private void drawIcon(float startAngle, int i) {
        // 22.5为半个扇区的角度, 0.0174532925为PI/180,把角度转成弧度
        float angle = (float) ((22.5 + startAngle) * 0.01745329251994329577);
        // Icons sit on a circle of radius diameter/3, in integer arithmetic, at the sector's
        // middle angle in radians.
        int x = (int) (center + (diameter * 2 / 3) / 2 * Math.cos(angle));
        int y = (int) (center + (diameter * 2 / 3) / 2 * Math.sin(angle));
        // 确定图标的位置
        Rect rect = new Rect(x - pointerBitmap.getWidth() / 2, y - pointerBitmap.getWidth() / 2,
                x + pointerBitmap.getWidth() / 2, y + pointerBitmap.getWidth() / 2);

        canvas.drawBitmap(pointerBitmap, null, rect, null);
    }

    private synchronized void drawFrame() {
        try {
            canvas = holder.lockCanvas();
            if (canvas != null) {
                // 第i个扇区的起始角度
                float tempAngle = startAngle;
                float sweepAngle = 360 / sectorCount;
                for (int i = 0; i < sectorCount; i++) {
                    arcPaint.setColor(sectorColors[i]);
                    canvas.drawArc(arcBounds, tempAngle, sweepAngle, true, arcPaint);
                    if (i % 2 != 0) {
                        drawIcon(tempAngle, i);
                        textPaint.setColor(Color.parseColor("#FFFFFF"));
                    } else {
                        textPaint.setColor(Color.parseColor("#FF0000"));
                    }
                    drawLabel(tempAngle, sweepAngle, labels[i]);
                    tempAngle += sweepAngle;
                }
                drawCenterImage();
                // Travel is added before the speed drops, so start speed v moves v + (v-1) + …
                // degrees. The result is read only on the frame where the decrement goes below
                // zero, so a speed landing exactly on zero stops without updateResult.
                startAngle += spinSpeed;
                if (spinning) {
                    spinSpeed -= 1;
                }
                if (spinSpeed < 0) {
                    // 根据角度取结果
                    updateResult(startAngle);
                }
                if (spinSpeed <= 0) {
                    spinSpeed = 0;
                    spinning = false;
                }
            }
        } catch (Exception e) {
            // Any exception, such as labels shorter than sectorCount, is printed, and the finally
            // block still posts the canvas.
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                // 告诉view刷新
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private void drawCenterImage() {
        int imageWidth = centerBitmap.getWidth() / 2;
        int imageHeight = centerBitmap.getHeight() / 2;
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(centerBitmap, null,
                new Rect(center - imageWidth, center - imageHeight - 20, center + imageWidth, center + imageHeight - 20),
                null);
    }

    // 重新开始
    public void restart() {
        // Resetting the angle lets spinTo count travel from zero; setting spinning makes drawFrame
        // start lowering the speed.
        startAngle = 0;
        spinning = true;
    }

    // 确定最后结果
    public void updateResult(float startAngle) {
        // Because the loop stops at the first match, sector i covers t in (315-45i, 360-45i],
        // which is the sector lying at 270 degrees. For example, startAngle 1000 gives t = 10,
        // which matches at i = 7. A t of exactly 0 matches no sector.
        float tempAngle = (float) ((startAngle + 90) % 360.0);
        float tempAngle2;
        for (int i = 0; i < sectorCount; i++) {
            tempAngle2 = 360 + (360 - ((i + 1) * (360 / sectorCount))) - 360 / sectorCount * i;
            if (tempAngle > 360 - ((i + 1) * (360 / sectorCount))
                    && tempAngle < tempAngle2) {
                listener.onResult(i);
                break;
            }
        }
    }

    // 滚动到
    public synchronized void spinTo(int sectorIndex) {
        float sweepAngle = 360 / sectorCount;
        float destStartAngle = 270 - (sectorIndex + 1) * sweepAngle;
        float destEndAngle = destStartAngle + sweepAngle;
        // Falling by 1 per frame from v travels about v(v+1)/2 degrees, so v = (√(1+8D)-1)/2 for
        // D, four turns plus the target angle; sector 0 has D from 1665 to 1710, giving about 57.2
        // to 58.0.
        float startSpeed = (float) (Math.sqrt(1 + 8 * (360 * 4 + destStartAngle)) - 1) / 2;
        float endSpeed = (float) (Math.sqrt(1 + 8 * (360 * 4 + destEndAngle)) - 1) / 2;
        // 在两个速度之间随机取值
        spinSpeed = (float) (startSpeed + (endSpeed - startSpeed) * Math.random());
        // Cleared and then set by restart, which also zeroes startAngle so the computed travel
        // starts there.
        spinning = false;
        restart();
    }

    public boolean isSpinning() {
        return spinning;
    }

    // 重写onMeasure的目的是为了让canvas是一个正方形
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取width和height最小的一个为准
        // 这样绘制出的正圆直径将等于正方形的一边
        int width = Math.min(getMeasuredWidth(), getMeasuredHeight());
        diameter = width - getPaddingLeft() - getPaddingRight();
        paddingStart = getPaddingLeft();
        center = width / 2;
        setMeasuredDimension(width, width);
    }

    @Override
    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            drawFrame();
            long end = System.currentTimeMillis();

            if (end - start < 50) {
                // 每帧至少50毫秒
                try {
                    Thread.sleep(50 - (end - start));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setData(String[] labels) {
        this.labels = labels;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        textPaint = new Paint();
        textPaint.setColor(0xFFffffff);
        textPaint.setTextSize(textSize);
        // 设置绘制的最小矩形范围
        arcBounds = new RectF(getPaddingLeft(), getPaddingLeft(), diameter + getPaddingLeft(), diameter + getPaddingLeft());
        // Paints and bounds exist before the thread starts, as drawFrame uses them; the bounds
        // take left padding on both axes and onMeasure's diameter.
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // run checks this flag before each frame, so drawing stops after the frame in progress.
        running = false;
    }

    public interface ResultListener {
        void onResult(int index);
    }
}
