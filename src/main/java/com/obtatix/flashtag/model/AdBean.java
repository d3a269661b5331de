package com.obtatix.flashtag.model;

import com.obtatix.flashtag.model.selected.SpecialsBean;

/**
 * 首页广告，与专题的字段相同
 */
public class AdBean extends SpecialsBean {
}
