package com.velnoria.tg.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnoria.tg.R;
import com.velnoria.tg.entity.OverApplyRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists apply records; each row shows the amount, a month-day date and a status icon.
 */
public class ApplyRecordAdapter extends BaseAdapter {
	private Context context;
	private List<OverApplyRecord> data;   //OverApplyRecord是这一页要显示的信息
	private LayoutInflater layout;
	private SimpleDateFormat form;        //SimpleDateFormat:一个以与语言环境有关的方式来格式化和解析日期的具体类
	private Map<Integer, Drawable>drawMap;
	
    public ApplyRecordAdapter(Context mContext){
		context = mContext;
		data = new ArrayList<OverApplyRecord>();    //ArrayList类实现了可调整大小的数组。当更多的元素加入到ArrayList中时，其大小将会动态地增长
		layout = LayoutInflater.from(mContext);     //获取布局信息
		// "MM-dd" drops the year, so a record from 5 March prints as "03-05".
		form = new SimpleDateFormat("MM-dd");       //日期类
		Resources res = mContext.getResources();
		drawMap = new HashMap<Integer, Drawable>();
		// Status codes 0 to 3 map to icons; any other status gets null from the map, which clears
		// the row's icon.
		drawMap.put(0, res.getDrawable(R.drawable.icon_reviewing));
		drawMap.put(1, res.getDrawable(R.drawable.icon_reviewed));
		drawMap.put(2, res.getDrawable(R.drawable.icon_reject));
		drawMap.put(3, res.getDrawable(R.drawable.icon_review_wait));
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public OverApplyRecord getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the record id, not the position, so they stay tied to a record when
		// the list grows.
		return data.get(position).getId();
	}
	
	@Override	
	public View getView(int position, View convertView, ViewGroup parent) {  // int position The position of the item within the adapter's data set of the item whose view we want. int position所需视图的项目在所有数据集中的位置。View convertView
		ViewHolder vh;
		if (convertView == null) {  //convertView -- The old view to reuse, if possible. Note: You should check that this view is non-null and of an appropriate type before using. If it is not possible to convert this view to display the correct data, this method can create a new view.
			convertView = layout.inflate(R.layout.list_record, null);
			vh = new ViewHolder();
			vh.amount = (TextView) convertView.findViewById(R.id.amount);
			vh.date = (TextView) convertView.findViewById(R.id.date);
			vh.state = (ImageView) convertView.findViewById(R.id.state);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		OverApplyRecord aor = getItem(position);
		// An amount of 500 shows as "￥500".
		vh.amount.setText("￥"+aor.getAmount());           //getAmount:金额
		vh.date.setText(form.format(aor.getTime().getTime()));
		vh.state.setImageDrawable(drawMap.get(aor.getStatus()));  //按状态显示对应图标
		return convertView;
	}
	
    /**
     * Appends to the adapter's own list; the caller must call notifyDataSetChanged before the rows
     * refresh.
     */
    public void addAll(List<OverApplyRecord> list){
	   data.addAll(list);
	}
	
	/**
	 * Kept in the row's tag so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder{
		TextView amount,date;
		ImageView state;
	}
}
