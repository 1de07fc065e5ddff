/*
 * Loads and saves the current user's WriteSetup row through LitePal, using a single lazily created
 * instance.
 */
package com.weldalin.mzcz.backup;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.po.WriteSetup;

import org.litepal.LitePal;

public class WriteSetupRepository {
    public static WriteSetupRepository getInstance() {
        return WriteSetupHolder.INSTANCE;
    }
    
    public WriteSetup findSetup() {
        return LitePal.where("userId = ?", SessionManager.getSelf().uuid)
                .findFirst(WriteSetup.class);
    }
    
    public void saveSetup(WriteSetup setup) {
        // Updates the rows whose userId matches the setup's own userId, or inserts one if none
        // match; the session user is not consulted.
        setup.saveOrUpdate("userId = ?", setup.getUserId());
    }
    
    
    private static class WriteSetupHolder {
        private static final WriteSetupRepository INSTANCE = new WriteSetupRepository();
    }
    private WriteSetupRepository() {}
}
