/*
 * A Serializable pair of public int fields, read and written directly without accessors.
 */
package com.velnoria.tg.entity;

import java.io.Serializable;

/** One home grid item: indexes into DataService.classes[group_id][cls_id]. */
public class GridEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public int group_id;
	public int cls_id;
}
