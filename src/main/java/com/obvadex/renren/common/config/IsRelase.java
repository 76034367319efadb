/*
 * Holds one mutable switch; ConstantUrl reads it once, when first loaded.
 */
package com.obvadex.renren.common.config;

/**
 * 构建类型：正式包连正式服务器，测试包连测试服务器
 */
public class IsRelase {
    public static boolean isRelase = true;
}
