package com.quavovo.hsing.event;

import java.util.List;

// 类型标记：List<Integer>
class IntegerListTypeTokenB extends com.google.gson.reflect.TypeToken<List<Integer>> {}
