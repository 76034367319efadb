/*
 * Holds a winner's display name, avatar url and reward text, package-visible.
 */
package com.obvadex.renren.android.livetv.question;

public class WinnerItem {
    String name;
    String headUrl;
    String reward;
}
