/*
 * A list that its instance initializer fills with the permission names "user_friends" and
 * "public_profile", in that order.
 */
package com.quavovo.hsing.utils;

import java.util.ArrayList;

final class ReadPermissionList extends ArrayList<String> {
    {
        add("user_friends");
        add("public_profile");
    }
}
