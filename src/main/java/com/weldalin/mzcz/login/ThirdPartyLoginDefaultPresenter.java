/*
 * Concrete presenter for the second third-party login contract, adding no behaviour of its own.
 */
package com.weldalin.mzcz.login;

public class ThirdPartyLoginDefaultPresenter extends ThirdPartyLoginContract2.ContractPresenter {

}
