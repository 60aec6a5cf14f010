package com.quavovo.hsing.activity;

/**
 * Registration of a verified phone number that has no account yet ("go register" on the reset
 * screen): the user sets a password and the account is created, as on RegisterActivity2, whose
 * screen this is ("phone_num", "token", "code").
 */
public class SetPasswordActivity extends RegisterActivity2 {
}
