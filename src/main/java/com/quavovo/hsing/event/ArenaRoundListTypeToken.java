package com.quavovo.hsing.event;

import com.quavovo.hsing.model.ArenaRound;

import java.util.List;

// 类型标记：List<ArenaRound>（擂台轮次）
class ArenaRoundListTypeToken extends com.google.gson.reflect.TypeToken<List<ArenaRound>> {}
