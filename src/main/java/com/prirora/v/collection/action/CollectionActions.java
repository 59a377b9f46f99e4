/*
 * String keys that tag collection list, delete, load-more and error results.
 */
package com.prirora.v.collection.action;

public interface CollectionActions {
    String COLLECTION_LIST = "collecction_list";
    String COLLECTION_DELETE = "collecction_delete";
    String COLLECTION_ERROR = "collection_error";
    String COLLECTION_LOADER_MORE = "collection_loader_more";
}
