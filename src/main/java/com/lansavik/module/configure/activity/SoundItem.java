package com.lansavik.module.configure.activity;

/** A sound of SoundSelectActivity: its raw resource (0 for none) and its name. */
class SoundItem {

    int soundId;
    String name;

    SoundItem(SoundSelectActivity activity) {
    }
}
