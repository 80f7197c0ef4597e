package app.core;

import java.util.ArrayList;

public class BaseItemSource {
    protected ItemStore touchHandler;

    public ArrayList<TouchEvent> getTouchEvents() {
        // touchHandler must be assigned by a subclass before this is called, or it throws a
        // NullPointerException.
        return this.touchHandler.getTouchEvents();
    }
}
