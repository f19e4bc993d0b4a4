/*
 * Drives an expandable filter list in which the first children.length groups list checkable
 * options and each later group holds a single DatePicker child. Check states live in checks, and
 * each date group's year, 1-based month and day live in dateField. Views read that state when they
 * are bound, and selected gets its values as a side effect of binding. For a list group, selected
 * holds the 1-based index of the checked child, or "0" when none is checked, and it is refreshed
 * only when getGroupView binds that header. For a date group it holds the "yyyy-MM-dd" text
 * written by the picker listener, or "" before any pick or after resetChecks.
 */
package com.velnoria.tg.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnoria.tg.R;

import java.util.Calendar;

public class ScreendateAdp extends BaseExpandableListAdapter {
	private String[] group;
	private String[][] children;
	/**
	 * Indexed by group position; only entries at or beyond children.length are read, each holding
	 * year, 1-based month and day.
	 */
	private int[][] dateField;
	/**
	 * One row per list group, the same length as its child array; setSelection keeps at most one
	 * true per row.
	 */
	private boolean[][] checks;
	private Context ct;
	private LayoutInflater inflater;
	private Drawable[] arrows;
	/**
	 * Header labels of date groups, stored by getGroupView so the picker listener can update them
	 * without rebinding the list.
	 */
	private TextView[] tv;
	/**
	 * Sized to group.length so list groups and date groups share one array indexed by group
	 * position.
	 */
	private String[] selected;

	/**
	 * 构造可展开列表的适配器，必须传入三个参数
	 * 
	 * @param context
	 * @param groups
	 *            列表组名
	 * @param content
	 *            列表项目名
	 */
	public ScreendateAdp(Context context, String[] groups, String[][] content) {
		this.ct = context;
		group = groups;
		children = content;
		initChecks();
	}

	/**
	 * 初始化组名与项目名资源
	 * 
	 * @param context
	 * @param groupResource
	 *            组名资源Id
	 * @param contentResource
	 *            项目名资源Id
	 */
	public ScreendateAdp(Context context, int groupResource,
			int[] contentResource) {
		this.ct = context;
		Resources res = ct.getResources();
		group = res.getStringArray(groupResource);
		// contentResource may be shorter than the group array; every group past its length becomes
		// a date group.
		children = new String[contentResource.length][];
		for (int i = 0; i < contentResource.length; i++) {
			children[i] = res.getStringArray(contentResource[i]);
		}
		initChecks();
	}

	/**
	 * 初始化用户界面选择所需要的数据
	 */
	private void initChecks() {
		Calendar ca = Calendar.getInstance();
		// 默认时间，月份从1开始计. Each date group keeps its own date and its own header label.
		dateField = new int[group.length][];
		for (int i = 0; i < group.length; i++)
			dateField[i] = new int[] { ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1,
					ca.get(Calendar.DAY_OF_MONTH) };
		tv = new TextView[group.length];
		selected = new String[group.length];
		inflater = LayoutInflater.from(ct);
		// Index 0 is drawn on collapsed headers and index 1 on expanded ones.
		arrows = new Drawable[] {
				ct.getResources().getDrawable(R.drawable.area_down),
				ct.getResources().getDrawable(R.drawable.area_up) };
		checks = new boolean[children.length][];
		for (int i = 0; i < children.length; i++) {
			int size = children[i].length;
			checks[i] = new boolean[size];
			for (int j = 0; j < size; j++)
				checks[i][j] = false;
		}
	}

	/**
	 * 重置所有选项为false，并清空日期项
	 */
	public void resetChecks() {
		int j;
		for (int i = 0; i < children.length; i++)
			for (j = 0; j < children[i].length; j++)
				checks[i][j] = false;
		// Starts at children.length so only date-group strings are cleared; list-group entries are
		// recomputed on the next header bind.
		for (j = children.length; j < group.length; j++) {
			selected[j] = "";
		}
	}

	@Override
	public int getGroupCount() {
		return group.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A date group reports exactly one child, the picker.
		return groupPosition >= children.length ? 1
				: children[groupPosition].length;
	}

	@Override
	public String getGroup(int groupPosition) {
		return group[groupPosition];
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		// Date groups have no option text, so they yield an empty string.
		return groupPosition >= children.length ? "" : children[groupPosition][childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Group 2, child 3 gives id 23.
		return (groupPosition * 10) + childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids depend on positions, so the list is not told they stay the same across data changes.
		return false;
	}

	@Override
	public View getGroupView(int gPos, boolean isExpanded, View convertView,
			ViewGroup parent) {
		GroupHolder gh;
		if (convertView == null) {
			gh = new GroupHolder();
			convertView = inflater.inflate(R.layout.exlist_group, null);
			gh.one = (TextView) convertView.findViewById(R.id.one);
			gh.two = (TextView) convertView.findViewById(R.id.two);
			gh.iv = (ImageView) convertView.findViewById(R.id.arrow);
			convertView.setTag(gh);
		} else {
			gh = (GroupHolder) convertView.getTag();
		}
		gh.one.setText(group[gPos]);

		// List groups show the first checked option's text; date groups show their formatted date.
		if (gPos < children.length) {
			// With an empty child array this loop body never runs, so neither the label nor the
			// selected entry is set.
			for (int i = 0; i < getChildrenCount(gPos); i++) {
				if (checks[gPos][i]) {
					gh.two.setText(children[gPos][i]);
					// 设置被选择的值
					selected[gPos] = (i + 1) + "";
					break;
				} else if (i == getChildrenCount(gPos) - 1) {
					gh.two.setText("");
					selected[gPos] = "0";
				}
			}
		} else {
			// Stays null until a date group is first bound or reset, so it is defaulted to ""
			// before it is shown.
			if (selected[gPos] == null) {
				selected[gPos] = "";
			}
			gh.two.setText(selected[gPos]);
			// The picker listener of this group writes into this label.
			tv[gPos] = gh.two;
		}
		// Header views are recycled, so the arrow must be set on every bind.
		gh.iv.setImageDrawable(isExpanded ? arrows[1] : arrows[0]);
		return convertView;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View result;
		if (groupPosition >= children.length) {
			DatePicker picker;
			// Only a recycled DatePicker can be reused; any other recycled view is dropped and a
			// new picker is built.
			if (convertView instanceof DatePicker) {
				picker = (DatePicker) convertView;
				result = picker;
			} else {
				picker = new DatePicker(ct);
				result = picker;
				picker.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				picker.setCalendarViewShown(false);
			}
			// dateField keeps a 1-based month while DatePicker wants a 0-based one, hence the
			// minus one; init also replaces the old listener on a reused picker.
			picker.init(dateField[groupPosition][0], dateField[groupPosition][1] - 1, dateField[groupPosition][2],
					new DatePicker.OnDateChangedListener() {
						@Override
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							dateField[groupPosition][0] = year;
							dateField[groupPosition][1] = monthOfYear + 1;
							dateField[groupPosition][2] = dayOfMonth;
							// Month and day are zero-padded to two digits, so month index 2 and
							// day 7 give the year followed by "-03-07".
							selected[groupPosition] = year
									+ "-"
									+ (dateField[groupPosition][1] < 10 ? "0" + dateField[groupPosition][1]
											: dateField[groupPosition][1])
									+ "-"
									+ (dayOfMonth < 10 ? "0" + dayOfMonth
											: dayOfMonth);
							// Relies on getGroupView having stored this group's label first.
							tv[groupPosition].setText(selected[groupPosition]);
						}
					});
		} else {
			ChildHolder ch;
			// A recycled DatePicker carries no ChildHolder tag, so a fresh row is inflated.
			if (null == convertView || convertView instanceof DatePicker) {
				ch = new ChildHolder();
				convertView = inflater.inflate(R.layout.exlist_child, null);
				ch.one = (TextView) convertView.findViewById(R.id.one);
				ch.cb = (CheckBox) convertView.findViewById(R.id.cb);
				convertView.setTag(ch);
			} else {
				ch = (ChildHolder) convertView.getTag();
			}
			ch.one.setText(children[groupPosition][childPosition]);
			ch.one.setTextColor(checks[groupPosition][childPosition] ? Color.RED
					: ct.getResources().getColor(
							R.color.text_gray_normal));
			ch.cb.setChecked(checks[groupPosition][childPosition]);
			// Rows get darker further down: child 0 is grey 240 and child 3 is grey 210.
			int cor = 240 - (childPosition * 10);
			convertView.setBackgroundColor(Color.rgb(cor, cor, cor));
			result = convertView;
		}
		return result;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Picking an unchecked child unchecks the rest of its group, so at most one child stays checked.
	 * Picking a checked child clears it and leaves none checked. groupPosition must be a list group.
	 */
	public void setSelection(int groupPosition, int childPosition) {
		if (!checks[groupPosition][childPosition]) {
			for (int i = 0; i < children[groupPosition].length; i++)
				checks[groupPosition][i] = false;
			checks[groupPosition][childPosition] = true;
		} else {
			checks[groupPosition][childPosition] = false;
		}
	}

	/**
	 * 获取数据
	 */
	public String[] getSelected() {
		// Returns the adapter's own array, so later binds and picks change what the caller holds.
		return selected;
	}

	class GroupHolder {
		TextView one, two;
		ImageView iv;
	}

	class ChildHolder {
		TextView one;
		CheckBox cb;
	}
}
