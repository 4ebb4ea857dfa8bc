package cn.m4399.login.union.main;

import cn.m4399.login.union.api.AccountCandidate;
import cn.m4399.login.union.api.AccountNegotiation;

import java.util.List;

/**
 * Account negotiation that does nothing when multiple accounts are found.
 */

class SilentNegotiation implements AccountNegotiation {
    /**
     * TokenExchanger checks for this type and ends the login itself, so this is never called
     * there.
     */
    @Override
    public void onMultiAccount(String desensitizedPhone, List<AccountCandidate> accounts) {
    }
}
