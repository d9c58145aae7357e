/*
 * Binds schools to rows showing the school name and labels any school whose id matches the saved
 * SchoolId, ignoring case. The saved id is read from SharedPreferenceUtil on each bind, and rows
 * are recycled through a ViewHolder in the view's tag.
 */
package com.telrotro.app.greate.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.bean.SchoolBean;
import com.telrotro.app.greate.school.tool.SharedPreferenceUtil;

import java.util.ArrayList;

//学校列表适配器
public class SchoolListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SchoolBean> list = null;

	public SchoolListAdapter(Context context, ArrayList<SchoolBean> resultList) {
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
			holder.btn_select = (Button) convertView.findViewById(R.id.btn_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SchoolBean bean = list.get(position);
		holder.tv_school_name.setText(bean.getSchoolName());
		// 标出当前选中的学校
		if (bean.getSchoolId() != null
				&& bean.getSchoolId().equalsIgnoreCase(SharedPreferenceUtil.getPrefString(context, "SchoolId", ""))) {
			holder.btn_select.setText(context.getString(R.string.select));
		} else {
			// Cleared so a recycled row does not keep the label of the school it showed before.
			holder.btn_select.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_school_name;
		Button btn_select;
	}
}
