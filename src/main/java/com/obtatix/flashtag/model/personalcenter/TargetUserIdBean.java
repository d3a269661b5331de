package com.obtatix.flashtag.model.personalcenter;

/**
 * 目标用户
 */
public class TargetUserIdBean {
}
