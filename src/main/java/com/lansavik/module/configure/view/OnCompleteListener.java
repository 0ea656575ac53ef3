package com.lansavik.module.configure.view;

/** Hears a finished pattern of a {@link LocusPasswordView}: its points' numbers in order ("1235"). */
public interface OnCompleteListener {

    void onComplete(String password);
}
