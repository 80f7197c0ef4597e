package app.core;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.quaratix.gameframework.impl.GameActivity;

import java.util.ArrayList;

/**
 * Base for one screen: splits engine touch events between registered Touchable entities and an
 * optional handleEvent hook.
 */
public abstract class ScreenHandler {
	public GameActivity activity;

	/**
	 * The screen the director shows, if any.
	 */
	public ScreenHandler currentScreen;

	private ArrayList<Touchable> entities = new ArrayList<Touchable>();

	private boolean initialized;

	protected abstract void onInit();
	protected abstract void onUpdate();

	/**
	 * Registers an entity that is told when a touch goes down or up inside its bounds.
	 */
	protected void addTouchable(Touchable touchable) {
		entities.add(touchable);
	}

	/**
	 * Called each frame: the screen is set up on its first, then the touch events go to the
	 * entities, then the screen updates.
	 */
	public void update() {
		if (!initialized) {
			initialized = true;
			onInit();
		}
		processEvents();
		onUpdate();
	}

	/**
	 * Called each frame after update, to draw the frame.
	 */
	public void paint() {
	}

	/**
	 * Called each frame after paint, before the frame is shown.
	 */
	public void present() {
	}

	@SuppressWarnings("unused")
	protected final void processEvents(){
		ArrayList<TouchEvent> events = activity.getEngine().getTouchEvents();
		TouchEvent touchEvent;
		final int evLen = events.size();
		for (int i = 0; i < evLen; i++) {
			touchEvent = events.get(i);
			switch (touchEvent.action) {
				case MotionEvent.ACTION_DOWN: {
					// Every entity under the touch point is notified, not only the topmost, so
					// overlapping entities all receive the press.
					final int entLen = entities.size();
	            	for (int j = 0; j < entLen; j++) {
	            		final Touchable touchable = entities.get(j);
	                    if( hitTest(touchEvent, touchable)){
	                    	touchable.onPressed();
	                    }
					}
	    			break;
				}
				case MotionEvent.ACTION_UP: {
					final int entLen = entities.size();
					for (int j = 0; j < entLen; j++) {
						final Touchable touchable = entities.get(j);
						if( hitTest(touchEvent, touchable)){
							touchable.onReleased();
						}
					}
					break;
				}
			}

			// handleEvent only runs when the director has no current screen; otherwise the event
			// goes to entities alone.
			if(GameActivity.game.getDirector().currentScreen == null){
				handleEvent(touchEvent);
			}
		}
	}

	protected void handleEvent(TouchEvent touchEvent) { }

	protected final boolean hitTest(TouchEvent event, RectF bounds){
        float x = event.xPos;
		float y = event.yPos;
		
        // Strict comparisons plus the 1-pixel inset on right and bottom mean points on any edge
        // miss; a 0..100 box hits only for x and y in 1..98.
        return ( 
        		x > bounds.left 	&& 
        		x < (bounds.right -1) 	&& 
        		y > bounds.top 		&& 
        		y < (bounds.bottom-1));
    }
	
	protected final boolean hitTest(TouchEvent event, Touchable touchable){
		return hitTest(event, touchable.bounds);
	}
	
	public void onPause(){
		
	}
	
	public void onResume(){
		
	}

    public void onStop(){

    }

    public void onDestroy() {

    }

    public void onBackPressed(){
		DebugLog.info("Screen Handler : on back Pressed Called");
		// The default back action closes the whole activity; screens override this to navigate
		// instead.
		activity.finish();
	}
}
