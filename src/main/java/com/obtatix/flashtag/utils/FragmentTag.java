/*
 * Enum whose constants each carry a fully qualified fragment class name string, read back through
 * getTag.
 */
package com.obtatix.flashtag.utils;

/**
 * @描述:TabFragment的TAG常量枚举类
 */

public enum FragmentTag {
    /**
     * TAG为对应Fragment全路径名称
     */
    TAG_HOME("com.obtatix.flashtag.fragment.HomeFragment"),
    TAG_CATEGORY("com.obtatix.flashtag.fragment.SearchFragment"),
    TAG_SCAN("com.obtatix.flashtag.fragment.SelectedFragment"),
    TAG_CART("com.obtatix.flashtag.fragment.MsgFragment"),
    TAG_MY("com.obtatix.flashtag.fragment.personalcenter.MyHomeSellerUserFragment"),
    TAG_LOGIN("com.obtatix.flashtag.fragment.loginregist.LoginFragment");

    /**
     * Class name held by each constant; constant and class names need not match, e.g. TAG_CART
     * holds MsgFragment.
     */
    String tag;

    FragmentTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

}
