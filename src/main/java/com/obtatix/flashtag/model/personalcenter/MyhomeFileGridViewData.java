package com.obtatix.flashtag.model.personalcenter;

import com.obtatix.flashtag.model.NoteBean;

/**
 * 文件夹封面中的帖子
 */
public class MyhomeFileGridViewData extends NoteBean {
}
