/*
 * Declares the contract for a paged custom-dynamic feed keyed by a dynamic type and key, reusing
 * the post list view.
 */
package com.weldalin.mzcz.post.presenter;

public interface CircleDynamicContract {
    interface View2 extends PostContract.View2 {
    
    }
    
    abstract class Presenter extends BasePostPresenter<View2> {
    
        
        /**
         * 加载动态
         */
        public abstract void loadDynamic(int page,String dynamicType,String dynamicKey);
        
    }
}
