/*
 * Declares a single method for any object that can return a Result.
 */
package app.core;

public interface ResultSource {

    public Result getResult();
}
