/*
 * Interface for any source that can supply the current UserInfo.
 */
package com.cyvofen.client.business.uniuser;

public interface UserProvider {
    UserInfo getUser();
}
