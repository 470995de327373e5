/*
 * Holds no fields; its constructor only accepts the start activity.
 */
package com.tormeren.startup;

public class StartHelper {

	public StartHelper(StartUpMainActivity activity) {
	}
}
