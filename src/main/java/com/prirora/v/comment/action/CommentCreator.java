/*
 * Builds comment requests. Each method starts from AppUtils.getPublicParam(), adds its own keys,
 * gets a call from service and passes it to post with an action key from CommentActions and the
 * class to read the reply into. getCommentResults and loadMore share topicId, so the first-page
 * call must come before any loadMore.
 */
package com.prirora.v.comment.action;

import com.prirora.v.comment.model.Comment;
import com.prirora.v.flux.action.AbstractCreator;
import com.prirora.v.home.model.SendCommentResult;
import com.prirora.v.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class CommentCreator extends AbstractCreator {
    /**
     * Topic of the last first-page request; loadMore reuses it, so it is null until
     * getCommentResults runs.
     */
    private String topicId;

    public void getCommentResults(String mRecommendID){
        topicId = mRecommendID;
        Map<String, String> map = AppUtils.getPublicParam();
        map.put("app_id","1");
        map.put("topic_id",mRecommendID);
        call = service.GetCommentList(map);
        post(call, CommentActions.COMMENT_GO, Comment.class);
    }
    /**
     * The next page, by cursor, of the topic whose first page was asked last.
     */
    public void loadMore(String cursor){
        Map<String, String> map = AppUtils.getPublicParam();
        map.put("cursor",cursor);
        map.put("app_id","1");
        map.put("topic_id",topicId);
        call = service.GetCommentList(map);
        post(call, CommentActions.COMMENT_LOAD_MORE, Comment.class);
    }

    /**
     * The content_id argument goes out as topic_id in the request body, while the public
     * parameters travel in their own map.
     */
    public void postCommentResults(String content, String content_id){
        Map<String, String> mapParams = AppUtils.getPublicParam();
        Map<String, String> mapBody = new HashMap<>();
        mapBody.put("content",content);
        mapBody.put("topic_id",content_id);
        call = service.PostComment(mapParams, mapBody);
        post(call, CommentActions.SEND_COMMENT_GO, SendCommentResult.class);
    }


}
