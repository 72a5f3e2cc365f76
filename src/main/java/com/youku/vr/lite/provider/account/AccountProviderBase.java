/*
 * Holds one lazily created AccountProviderImpl and hands it out as the Account service through a
 * synchronized getInstance.
 */
package com.youku.vr.lite.provider.account;

import com.youku.vr.baseproject.service.account.Account;

public abstract class AccountProviderBase implements Account {
    private static AccountProviderImpl instance;

    public AccountProviderBase(){

    }

    /**
     * Synchronized so concurrent first calls create only one implementation.
     */
    public synchronized static Account getInstance(){
        if(instance == null){
            instance = new AccountProviderImpl();
        }
        return instance;
    }
}
