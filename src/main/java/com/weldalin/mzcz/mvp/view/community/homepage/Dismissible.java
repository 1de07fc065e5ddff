/*
 * A contract with one method, dismiss(), for anything that can be closed.
 */
package com.weldalin.mzcz.mvp.view.community.homepage;

public interface Dismissible {
  void dismiss();
}
