package com.obvadex.renren.android.dao;

/***
 * emotion list dao
 */
public class EmonticonsDAO implements DAO {
}
