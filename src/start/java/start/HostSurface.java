package start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of a SurfaceView, which Robolectric does not give: a surface over a bitmap that
 * is created and destroyed when the host says so, and that lets the view's drawing thread draw
 * one frame each time the host asks for one, so that a round plays step by step.
 */
@Implements(SurfaceView.class)
public class HostSurface extends ShadowSurfaceView {
    /**
     * One holder per view, so every getHolder() call returns the same surface state.
     */
    private final Holder holder = new Holder();

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public static final class Holder implements SurfaceHolder {
        private final List<Callback> callbacks = new CopyOnWriteArrayList<Callback>();
        /**
         * allowed counts frames the host has permitted, drawn counts frames posted; both start
         * with no permits, so nothing is drawn until the host asks.
         */
        private final Semaphore allowed = new Semaphore(0);
        private final Semaphore drawn = new Semaphore(0);
        /**
         * Read by the host's thread and the view's drawing thread, hence volatile.
         */
        private volatile Bitmap frame;
        private volatile boolean created;
        private final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                return created;
            }
        };

        /**
         * Creates the surface: the view's callbacks learn of it and may start drawing.
         */
        public void create(int width, int height) {
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The surface is valid before the callbacks run, so a thread started in surfaceCreated
            // can draw at once.
            created = true;
            for (Callback callback : callbacks) {
                callback.surfaceCreated(this);
                callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
            }
        }

        /**
         * Destroys the surface: until the callbacks return it is still there, and the view's
         * thread may finish its frames on it without waiting for the host.
         */
        public void destroy() {
            // Many permits let lockCanvas return at once while the callbacks wait for the drawing
            // thread to stop.
            allowed.release(1000);
            for (Callback callback : callbacks) {
                callback.surfaceDestroyed(this);
            }
            // Cleared only after the callbacks return, so the surface stays valid until then.
            created = false;
        }

        /**
         * Lets one frame be drawn and waits for it; false when none was drawn in time.
         */
        public boolean drawFrame() throws InterruptedException {
            allowed.release();
            // Waits up to 5 seconds for the frame to be posted.
            return drawn.tryAcquire(5, TimeUnit.SECONDS);
        }

        /**
         * The last frame drawn.
         */
        public Bitmap getFrame() {
            return frame;
        }

        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        /**
         * create() runs all callbacks before it returns, so no creation is ever under way.
         */
        public boolean isCreating() {
            return false;
        }

        /**
         * The size comes only from create(), so these settings are ignored.
         */
        public void setType(int type) {
        }

        public void setFixedSize(int width, int height) {
        }

        public void setSizeFromLayout() {
        }

        public void setFormat(int format) {
        }

        public void setKeepScreenOn(boolean screenOn) {
        }

        public Canvas lockCanvas() {
            return lockCanvas(null);
        }

        public Canvas lockCanvas(Rect dirty) {
            try {
                // Null after 10 seconds without a permit, as lockCanvas returns null when it
                // cannot lock; every canvas draws straight into the one frame bitmap.
                return allowed.tryAcquire(10, TimeUnit.SECONDS) ? new Canvas(frame) : null;
            } catch (InterruptedException e) {
                return null;
            }
        }

        public void unlockCanvasAndPost(Canvas canvas) {
            // The canvas is not used; posting only tells drawFrame that a frame is done.
            drawn.release();
        }

        public Rect getSurfaceFrame() {
            // Valid only after create() has made the frame.
            return new Rect(0, 0, frame.getWidth(), frame.getHeight());
        }

        public Surface getSurface() {
            return surface;
        }
    }
}
