/*
 * Shows one classmate name per row, reusing each row view through a ViewHolder stored in its tag
 * so the name view is looked up once per inflated row; a null list gives zero rows.
 */
package com.telrotro.app.greate.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.bean.ClassMateBean;

import java.util.ArrayList;

//同学录适配器
public class ClassMatesListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ClassMateBean> list = null;

	public ClassMatesListAdapter(Context context, ArrayList<ClassMateBean> resultList) {
		this.context = context;
		this.list = resultList;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_classmates_list_activity, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 学生姓名
		holder.tv_name.setText(list.get(position).getV_MemberUserName());
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
	}
}
