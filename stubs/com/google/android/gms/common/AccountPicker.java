// Stand-in for com.google.android.gms.common.AccountPicker (Google Play services basement, not served by
// Maven Central): its intent hands on to Android's own account chooser, AccountManager.newChooseAccountIntent,
// which answers with AccountManager.KEY_ACCOUNT_NAME as the real picker does.
package com.google.android.gms.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public final class AccountPicker {

    private AccountPicker() {
    }

    public static Intent newChooseAccountIntent(final Account selectedAccount,
                                                final ArrayList<Account> allowableAccounts,
                                                final String[] allowableAccountTypes,
                                                final boolean alwaysPromptForAccount,
                                                final String descriptionOverrideText,
                                                final String addAccountAuthTokenType,
                                                final String[] addAccountRequiredFeatures,
                                                final Bundle addAccountOptions) {
        return AccountManager.newChooseAccountIntent(selectedAccount, allowableAccounts, allowableAccountTypes,
                                                     alwaysPromptForAccount, descriptionOverrideText,
                                                     addAccountAuthTokenType, addAccountRequiredFeatures,
                                                     addAccountOptions);
    }
}
