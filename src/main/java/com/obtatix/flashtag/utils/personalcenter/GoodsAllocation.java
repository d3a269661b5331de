/*
 * Declares an empty class with no fields or methods.
 */
package com.obtatix.flashtag.utils.personalcenter;

public class GoodsAllocation {
}
