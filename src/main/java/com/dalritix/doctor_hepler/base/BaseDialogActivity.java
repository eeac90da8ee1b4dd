package com.dalritix.doctor_hepler.base;

import com.dalritix.doctor_hepler.ui.widget.TransparentActivity;

/**
 * A dialog shown as its own activity: a TransparentActivity whose layout draws the dialog box.
 */
public abstract class BaseDialogActivity extends TransparentActivity {
}
