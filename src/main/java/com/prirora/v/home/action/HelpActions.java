/*
 * Keys that label HelpActionCreator's image upload and info submission results.
 */
package com.prirora.v.home.action;

public interface HelpActions {

    String HELP_CREATE_INFO = "help-create_info";
    String HELP_CREATE_IMAGE = "help-create_image";
}
