package com.ralreno.oncon.data;

import java.util.ArrayList;

/**
 * 商户评论页 (get_company_discuss): the merchant, whether the user has commented, its average
 * score and the page of comments (null when the page is empty).
 */
public class CommentsData {

    public String enter_code;
    public String is_discussed;
    public String discuss_score;
    public ArrayList<CommentData> commentDatas;
}
