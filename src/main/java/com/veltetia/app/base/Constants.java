package com.veltetia.app.base;

/**
 * App-wide switches.
 */
public class Constants {
    /**
     * Sharing is not open yet (every share action only says "暂未开放"), so the share entries are
     * hidden.
     */
    public static final boolean IS_SHARE = false;
}
