package com.obvadex.renren.utils;

import com.obvadex.renren.login.utils.RSAUtils;

/**
 * The password encryption of {@link RSAUtils} under the name the sign-in and register screens
 * use; its static members (key, RSA_OR_MD5) are the same ones.
 */
public class RSA extends RSAUtils {
}
