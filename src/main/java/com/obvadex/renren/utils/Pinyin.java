/*
 * Data holder for a quan string plus either a char grid or a string grid, depending on the
 * constructor used. The string grid is reachable only through its getter and setter.
 */
package com.obvadex.renren.utils;

public class Pinyin {

    public String quan;
    private String[][] pinyin;
    public char[][] array;

    public Pinyin(String quan, char[][] array) {
        this.quan = quan;
        this.array = array;
    }
    public Pinyin(){}

    public Pinyin(String quan, String[][] pinyin) {
        this.quan = quan;
        this.pinyin = pinyin;
    }
    public void setPinyin(String[][] pinyin){
        this.pinyin = pinyin;
    }
    public String[][] getPinyin(){
        return pinyin;
    }
}
