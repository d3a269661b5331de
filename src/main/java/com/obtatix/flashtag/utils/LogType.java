/*
 * Log severities ordered by an int level, compared against a minimum in LogUtil.
 */
package com.obtatix.flashtag.utils;

/**
 * @描述:log 级别枚举类
 */
public enum LogType {
    DEBUG(1),WARNING(2),ERROR(3);
    int level;
    LogType(int level) {
        this.level = level;
    }
}
