/*
 * Declares nothing of its own and is registered under ERROR_MESSAGE.
 */
package com.obvadex.renren.android.dao;

public class ErrorMessageDAO implements DAO {
}
