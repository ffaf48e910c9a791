/*
 * Named list type for MiniContact entries; it adds no behaviour.
 */
package com.welvono.fsci.model;

import java.util.ArrayList;

public class ContactList extends ArrayList<MiniContact> {

}
