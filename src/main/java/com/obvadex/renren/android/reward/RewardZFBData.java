/*
 * Serializable pair of a name string and an account string, both public and mutable.
 */
package com.obvadex.renren.android.reward;

import java.io.Serializable;

public class RewardZFBData implements Serializable {
    public String alipayName;
    public String alipayAccount;
}
