/*
 * Ad slot choices; CONTENT, the only value, is the banner loader's default slot.
 */
package com.mivorio.dev680484.app698774;

/**
 * Ad placement settings.
 */
public final class AdSettings {

    private AdSettings() {
    }

    public enum AdSlotConfig {
        CONTENT
    }
}
