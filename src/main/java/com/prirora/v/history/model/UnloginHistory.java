package com.prirora.v.history.model;

import com.prirora.v.model.ContentBean;

import java.util.ArrayList;

/**
 * The contents of the locally recorded history, as the server returns them for their ids.
 */
public class UnloginHistory extends ArrayList<ContentBean> {
}
