/*
 * Declares an empty marker type with no members.
 */
package com.weldalin.mzcz.mvp.view.community.post.comment;

public interface CommentMarker {
}
