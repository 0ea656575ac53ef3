/*
 * Plain public fields with defaults: the lock is on and every string is empty rather than null.
 * copyFrom lets a caller keep one object and overwrite it from another.
 */
package com.lansavik.modules.lockscreen.settings;

/** The lock screen settings that configure shows and edits. */
public class LockscreenSettings {

    public boolean enabled = true;
    public String styleName = "";
    public String stylePath = "";
    public String wallpaper = "";
    public String sound = "";
    public String soundValue = "";
    public String unlockSound = "";
    public String unlockSoundValue = "";

    /**
     * A null source leaves every field as it was. Otherwise all eight fields, enabled included,
     * take the other's values, so the two objects share the same strings.
     */
    public void copyFrom(LockscreenSettings other) {
        if (other == null) {
            return;
        }
        enabled = other.enabled;
        styleName = other.styleName;
        stylePath = other.stylePath;
        wallpaper = other.wallpaper;
        sound = other.sound;
        soundValue = other.soundValue;
        unlockSound = other.unlockSound;
        unlockSoundValue = other.unlockSoundValue;
    }
}
