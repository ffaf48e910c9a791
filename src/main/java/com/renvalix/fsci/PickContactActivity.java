/*
 * Concrete, empty subclass so the abstract contact-picking activity can be launched.
 */
package com.renvalix.fsci;

import com.welvono.fscikernel.ui.FSCIPickContactActivity;

public class PickContactActivity extends FSCIPickContactActivity {

}
