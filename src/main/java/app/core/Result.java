package app.core;

/**
 * What a game hands back through ResultSource; a game subclasses it with what it reports.
 */
public class Result {
}
