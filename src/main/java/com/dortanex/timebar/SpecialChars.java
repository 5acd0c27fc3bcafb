/*
 * Plain mutable holder pairing one string with one integer, with no checks in its getters or
 * setters.
 */
package com.dortanex.timebar;

public class SpecialChars {

	String inputString;
	int inputInt;

	public String getinputString() {
		return inputString;
	}

	public void setinputString(String inputString) {
		this.inputString = inputString;
	}

	public int getinputInt() {
		return inputInt;
	}

	public void setinputInt(int inputInt) {
		this.inputInt = inputInt;
	}
}
