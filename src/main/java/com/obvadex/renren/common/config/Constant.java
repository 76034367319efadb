package com.obvadex.renren.common.config;

import com.obvadex.base.utils.FileUtils;

import java.io.File;

/**
 * 公共常量
 */
public class Constant {

    /** App 在外部存储的根目录，以分隔符结尾 */
    public static final String RootPath = FileUtils.instance().getSDFilePaht() + File.separator
            + ".renrenwang" + File.separator;
}
