/*
 * Lets a view show a red dot and choose whether the dot respects its padding.
 */
package com.cyvofen.client.business.widget;

public interface RedDotDisplay {


    public void setShowRedDot(boolean show);


    public void setIgnorePadding(boolean ignorePadding);

}
