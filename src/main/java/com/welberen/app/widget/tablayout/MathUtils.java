/*
 * Clamps an int or float into the range low to high, returning the nearer bound when outside it.
 */
package com.welberen.app.widget.tablayout;

class MathUtils {

	static float constrain(float amount, float low, float high) {
		return amount < low ? low : (amount > high ? high : amount);
	}

	static int constrain(int amount, int low, int high) {
		return amount < low ? low : (amount > high ? high : amount);
	}

}
