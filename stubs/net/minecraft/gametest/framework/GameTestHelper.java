package net.minecraft.gametest.framework;

import java.util.Objects;

/**
 * Stand-in for Minecraft's GameTestHelper: a failed assertion ends the test with its message.
 */
public final class GameTestHelper {
    private boolean succeeded;

    public void assertTrue(boolean condition, String message) {
        if (!condition) {
            // The game throws its GameTestAssertException here; this stub throws AssertionError.
            throw new AssertionError(message);
        }
    }

    public void assertFalse(boolean condition, String message) {
        assertTrue(!condition, message);
    }

    public <N> void assertValueEqual(N actual, N expected, String name) {
        assertTrue(Objects.equals(actual, expected), "Expected " + name + " to be " + expected + ", but was " + actual);
    }

    public void succeed() {
        succeeded = true;
    }

    public boolean hasSucceeded() {
        return succeeded;
    }
}
