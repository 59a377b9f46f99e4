/*
 * Action-type strings that name the posted tag-list results, first page versus later pages.
 */
package com.prirora.v.tag.action;

public interface TagActions {
    String TAG_CREATE = "tag-create";
    String TAG_GO = "tag_go";
    String TAG_MORE = "tag_more";
}
