/*
 * Stand-in for the Chartboost ad SDK's delegate: the app subclasses it and overrides nothing.
 */
package com.chartboost.sdk;

public abstract class ChartboostDefaultDelegate {
}
