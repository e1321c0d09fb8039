package com.mojang.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for Mojang's LogUtils.
 */
public final class LogUtils {
    private static final StackWalker STACK = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    private LogUtils() {
    }

    /**
     * An slf4j logger named after the calling class.
     */
    public static Logger getLogger() {
        return LoggerFactory.getLogger(STACK.getCallerClass());
    }
}
