/*
 * A raw ArrayList subtype that adds no members.
 */
package com.welvono.fsci.model;

import java.util.ArrayList;

public class GroupList extends ArrayList {
}
