/*
 * Method-less marker that PublishedMoreDialog looks for on its parent fragment or host.
 */
package com.weldalin.mzcz.mvp.view.write.article.write;

public interface PublishedMoreListener {
}
