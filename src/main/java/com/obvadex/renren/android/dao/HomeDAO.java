/*
 * Declares HomeDAO as a DAO implementation with no members of its own.
 */
package com.obvadex.renren.android.dao;

public class HomeDAO implements DAO {
}
