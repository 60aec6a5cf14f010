/*
 * Gives Gson the full generic type List<Integer> for parsing a JSON array; owner holds a
 * GroupEventHost.
 */
package com.quavovo.hsing.event;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class IntListTypeC extends TypeToken<List<Integer>> {
    final GroupEventHost owner;

    IntListTypeC(GroupEventHost owner) {
        super();
        this.owner = owner;
    }
}
