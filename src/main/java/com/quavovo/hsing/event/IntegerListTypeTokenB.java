package com.quavovo.hsing.event;

import java.util.List;

// 类型标记：List<Integer>
class IntegerListTypeTokenB extends d.g.b.c.a_2<List<Integer>> {}
