package com.prirora.v.history.action;

import com.prirora.v.flux.action.ActionsCreator;

/**
 * The creator of the user-info action (UserActions.CREATOR_USERINIFO) that the profile screens
 * register; no screen asks it for a request.
 */
public class UserInfoActionCreator extends ActionsCreator {
}
