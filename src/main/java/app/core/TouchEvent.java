/*
 * Plain holder for one touch's action code, position and time. toString labels codes 0 to 2 and
 * prints only the numbers otherwise.
 */
package app.core;

public class TouchEvent {

	public int action;
	public int xPos;
	public int yPos;
	public int time;

	public TouchEvent() {

	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		switch (action) {
		case 0:
			b.append("Touch Down");
			break;
		case 1:
			b.append("Touch Up");
			break;
		case 2:
			b.append("Touch Dragged");
			break;
		}
		b.append(xPos).append(",").append(yPos).append(",").append(time);
		return b.toString();
	}
}
