package com.quavovo.hsing.activity;

/** How an account was verified. */
enum AuthType {
    Phone
}
