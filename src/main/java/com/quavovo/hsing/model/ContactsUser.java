/*
 * A row in a contact list. Its type field uses the three constants to mark the row as a section
 * header, a HSING user or a non-user.
 */
package com.quavovo.hsing.model;

public class ContactsUser {
    public String name;
    public String mobile;
    public int uid;
    public UserInfo userInfo;
    public boolean isFocus; // 是否已关注
    public static final int TYPE_SECTION = 1;// 分组
    public static final int TYPE_HSING_USER = 2;// 是HSING用户
    public static final int TYPE_NOT_HSING_USER = 3;// 不是HSING用户
    public int type; // 分组，是HSING用户，不是HSING用户
    public String section;
}
