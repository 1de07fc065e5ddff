/*
 * Concrete presenter for CircleEmptyContract that adds no behaviour of its own.
 */
package com.weldalin.mzcz.circle;

public class CircleEmptyPresenter extends CircleEmptyContract.Presenter {
}
