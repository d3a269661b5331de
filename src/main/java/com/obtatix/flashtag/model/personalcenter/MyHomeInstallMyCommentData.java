package com.obtatix.flashtag.model.personalcenter;

import com.obtatix.flashtag.model.msg.NewCommentBean;

/**
 * 我的评论，与新评论的字段相同
 */
public class MyHomeInstallMyCommentData extends NewCommentBean {
}
