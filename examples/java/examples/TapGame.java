package examples;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quaratix.gameframework.impl.GameActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.BaseItemSource;
import app.core.ItemStore;
import app.core.Result;
import app.core.ScreenHandler;
import app.core.TouchEvent;
import app.core.Touchable;

/**
 * Example of the game framework: a game with one area to tap. As a library's caller does, it
 * hands the framework its director, its engine and its touch store; it logs what the framework
 * asks of it.
 */
public class TapGame extends GameActivity {
    /**
     * The area to tap, in screen pixels.
     */
    public static final RectF AREA = new RectF(100, 100, 300, 200);
    /**
     * The list may be written and read from different threads. Copy-on-write lets readers go over
     * it without locking.
     */
    public static final List<String> log = new CopyOnWriteArrayList<String>();

    @Override
    protected ScreenHandler createDirector() {
        final TouchStore store = new TouchStore();
        // The engine hands the touch store to the framework as its touch handler, set in the
        // initializer block.
        engine = new BaseItemSource() {
            {
                touchHandler = store;
            }
        };
        // the framework's render view is the content view
        ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).setOnTouchListener(store);
        return new TapScreen(this);
    }

    @Override
    public Result getResult() {
        return new Result();
    }

    /**
     * Keeps the touches until the next frame takes them.
     */
    static class TouchStore extends ItemStore {
        private final ArrayList<TouchEvent> touches = new ArrayList<TouchEvent>();

        /**
         * Synchronized against getTouchEvents. Returning true consumes the event, so the later
         * events of a gesture keep coming to this listener.
         */
        public synchronized boolean onTouch(View view, MotionEvent event) {
            TouchEvent touch = new TouchEvent();
            touch.action = event.getActionMasked();
            touch.xPos = (int) event.getX();
            touch.yPos = (int) event.getY();
            // The cast keeps the low 32 bits. Past 2^31 ms (about 24.8 days since boot) the value
            // turns negative.
            touch.time = (int) event.getEventTime();
            touches.add(touch);
            return true;
        }

        public synchronized ArrayList<TouchEvent> getTouchEvents() {
            // Copy and clear under one lock, so each touch is handed out exactly once and the
            // caller owns the returned list.
            ArrayList<TouchEvent> taken = new ArrayList<TouchEvent>(touches);
            touches.clear();
            return taken;
        }
    }

    static class TapScreen extends ScreenHandler {
        TapScreen(GameActivity game) {
            activity = game;
        }

        protected void onInit() {
            addTouchable(new Touchable(AREA) {
                public void onPressed() {
                    log.add("pressed");
                }

                public void onReleased() {
                    log.add("released");
                }
            });
        }

        protected void onUpdate() {
            log.add("update");
        }

        @Override
        public void paint() {
            log.add("paint");
        }

        @Override
        public void present() {
            log.add("present");
        }
    }
}
