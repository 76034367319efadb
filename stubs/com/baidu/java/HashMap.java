// Stands in for Baidu's internal collection class com.baidu.java.HashMap (not served): a plain hash map.
package com.baidu.java;

public class HashMap<K, V> extends java.util.HashMap<K, V> {
}
