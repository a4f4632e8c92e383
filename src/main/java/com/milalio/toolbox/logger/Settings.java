package com.milalio.toolbox.logger;

/**
 * How JXLog writes: whether each line names its thread, and how many calling methods it names.
 */
public final class Settings {

    boolean showThreadInfo = true;
    int methodCount = 0;

    public Settings hideThreadInfo() {
        showThreadInfo = false;
        return this;
    }

    public Settings setMethodCount(int methodCount) {
        this.methodCount = methodCount;
        return this;
    }
}
