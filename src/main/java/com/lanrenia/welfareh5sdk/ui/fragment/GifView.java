/*
 * Custom View that draws a Movie by elapsed time. onDraw picks the frame from the time since
 * movieStart modulo the duration, scales the canvas to the view, and asks for the next frame while
 * playing and visible. Pausing freezes currentTime. Resuming moves movieStart back by that amount,
 * so playback continues from the same frame.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays an animated GIF from res/raw in a loop, scaled to the view's size. While paused it keeps
 * the current frame and stops redrawing.
 */
public class GifView extends View {
    private Movie movie;
    private long movieStart;
    private int currentTime;
    private boolean paused;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMovieResource(int rawResId) {
        movie = Movie.decodeStream(getResources().openRawResource(rawResId));
        // Reset so the new GIF starts from its first frame on the next draw.
        movieStart = 0;
        invalidate();
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            // For example, paused at 400 ms into the loop and resumed at uptime 10000, movieStart
            // becomes 9600, so the next frame is again at 400.
            movieStart = SystemClock.uptimeMillis() - currentTime;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() == 0 || movie.height() == 0) {
            return;
        }
        if (!paused) {
            long now = SystemClock.uptimeMillis();
            // 0 means not started; the first draw after setting a resource starts the clock.
            if (movieStart == 0) {
                movieStart = now;
            }
            // A duration of 0 would make the modulo divide by zero, so one second is used instead.
            int duration = movie.duration() > 0 ? movie.duration() : 1000;
            currentTime = (int) ((now - movieStart) % duration);
        }
        movie.setTime(currentTime);
        canvas.save();
        // Each axis is scaled separately, so the GIF is stretched to fill the view without keeping
        // its aspect ratio.
        canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Redraws stop while paused or not visible; setPaused(false) restarts them with
        // invalidate.
        if (!paused && getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
