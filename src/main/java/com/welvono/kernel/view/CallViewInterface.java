/*
 * Empty interface with no members, implemented by CallView.
 */
package com.welvono.kernel.view;

public interface CallViewInterface {

}
