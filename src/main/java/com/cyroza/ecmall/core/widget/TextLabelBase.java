package com.cyroza.ecmall.core.widget;

/**
 * One label drawn before a BlendLabelTextView's text.
 */
public class TextLabelBase {

    public String labelTitle;
    /** Text colour as "#rrggbb". */
    public String txColor;
    /** Background colour as "#rrggbb"; when empty labelBackgroudResource is used. */
    public String labelBackgroundColor;
    public int labelBackgroudResource;
}
