package app.core;

import java.util.ArrayList;

public class BaseItemSource {
    protected ItemStore dataSource;

    public ArrayList<TouchEvent> getItems() {
        // dataSource must be assigned by a subclass before this is called, or it throws a
        // NullPointerException.
        return this.dataSource.getGestureTargets();
    }
}
