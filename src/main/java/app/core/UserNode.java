/*
 * Serializable name-and-id pair for a user, with plain getters, setters and a toString listing
 * both fields.
 */
package app.core;

import java.io.Serializable;

public class UserNode implements Serializable {

	private String name;
	private String id;

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "UserNode [name=" + name + ", id=" + id + "]";
	}

}
