/*
 * Holds the save dialog's texts and the codes its positive and negative choices answer with, all
 * fixed once by the constructor.
 */
package com.lansavik.modules.imageedit;

import java.io.Serializable;

/** The texts of the editor's save dialog and the codes its two choices answer with. */
public class EditDialogConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String title;
    public final String message;
    public final String positiveText;
    public final String negativeText;
    /**
     * Nothing checks that the two codes differ; if they are equal, the answer cannot tell which
     * choice was taken.
     */
    public final int positiveCode;
    public final int negativeCode;

    public EditDialogConfig(String title, String message, String positiveText, String negativeText,
            int positiveCode, int negativeCode) {
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.positiveCode = positiveCode;
        this.negativeCode = negativeCode;
    }
}
