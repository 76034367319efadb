/*
 * Three gender values plus getWeek, which maps one to a code: M, F, or N for UNKNOW and null.
 */
package com.obvadex.donewssdk.utils;

public enum Enums {
	MAN, WOMAN, UNKNOW;

	public static String getWeek(Enums week) {
		String test = "N";
		if (week != null) {
			switch (week) {
			case MAN:
				test = "M";
				break;
			case WOMAN:
				test = "F";
				break;
			case UNKNOW:
				test = "N";
				break;

			default:
				test = "N";
				break;
			}

		}
		return test;

	}

}
