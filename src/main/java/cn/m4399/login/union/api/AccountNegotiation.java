package cn.m4399.login.union.api;

import java.util.List;

/**
 * Asked when several accounts share the phone number; the app answers with
 * UnionLoginManager.onAccountSelected.
 */
public interface AccountNegotiation {
    void onMultiAccount(String desensitizedPhone, List<AccountCandidate> accounts);
}
