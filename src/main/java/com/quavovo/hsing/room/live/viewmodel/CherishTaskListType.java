package com.quavovo.hsing.room.live.viewmodel;

import com.quavovo.hsing.room.live.bean.CherishTaskBean;

import java.util.List;

/**
 * Keeps List<CherishTaskBean> readable at runtime through this subclass's generic superclass.
 */
public final class CherishTaskListType extends d.g.b.c.a_2<List<CherishTaskBean>> {
    CherishTaskListType() {}
}
