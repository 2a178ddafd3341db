package com.qk.plugin.customservice.utils;

/** The chat's theme colours. */
public enum ColorUtil {
    DARK_BLUE,
    BLUE
}
