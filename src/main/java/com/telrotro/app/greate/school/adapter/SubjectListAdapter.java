/*
 * Shows one dictionary entry name per row for both subjects and parent roles. It reuses the school
 * list row layout, binds only its school-name text view, and recycles rows through a ViewHolder in
 * the view's tag.
 */
package com.telrotro.app.greate.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.bean.SubjectBean;

import java.util.ArrayList;

//字典列表适配器（科目、家长身份）
public class SubjectListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SubjectBean> list = null;

	public SubjectListAdapter(Context context, ArrayList<SubjectBean> resultList) {
		this.context = context;
		this.list = resultList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.school_list_activity_item, null);
			holder.tv_school_name = (TextView) convertView.findViewById(R.id.tv_school_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_school_name.setText(list.get(position).getDictionaryName());
		return convertView;
	}

	class ViewHolder {
		TextView tv_school_name;
	}
}
