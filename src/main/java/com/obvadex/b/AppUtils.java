/*
 * Declares an empty utility class with no members or behavior.
 */
package com.obvadex.b;

public class AppUtils {

}
