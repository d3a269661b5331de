/*
 * Declares an empty class with no fields or methods.
 */
package com.obtatix.flashtag.utils;

public class MyChatUtil {
}
