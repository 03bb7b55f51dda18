package com.selvalia.taskmobile.entity;

/**
 * Reference of a question to an earlier question (Gson): q is the referenced question number, index the
 * option indexes, f the placeholder in the title that the referenced answer replaces.
 */
public class Val {
	private String q;
	/**
	 * Filled by Gson only. It stays null when the JSON has no index array.
	 */
	private int[] index;
	private String f;

	public String getQ() {
		return q;
	}

	public int[] getIndex() {
		return index;
	}

	public String getF() {
		return f;
	}
}
