/*
 * Binds classes to rows with class and school names and labels any class whose id matches the
 * saved ClassId, read from SharedPreferenceUtil on each bind. The three-argument constructor sets
 * type, and with "1" no row is labelled. Rows are recycled through a ViewHolder in the view's tag.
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
import com.telrotro.app.greate.school.bean.ClassBean;
import com.telrotro.app.greate.school.tool.SharedPreferenceUtil;

import java.util.ArrayList;

//班级列表适配器
public class ClassListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ClassBean> list = null;
	// "1"：为孩子添加班级时选择某学校的班级，不标出当前班级
	private String type = "";

	// 我的班级
	public ClassListAdapter(Context context, ArrayList<ClassBean> resultList) {
		this.context = context;
		this.list = resultList;
	}

	/**
	 * Passing "1" hides the current-class label on every row; any other value, null included,
	 * keeps it, because the check is written as "1".equals(type).
	 */
	public ClassListAdapter(Context context, ArrayList<ClassBean> resultList, String type) {
		this(context, resultList);
		this.type = type;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_class_list_activity, null);
			holder.tv_class_name = (TextView) convertView.findViewById(R.id.tv_class_name);
			holder.tv_school_name = (TextView) convertView.findViewById(R.id.tv_school_name);
			holder.btn_select = (Button) convertView.findViewById(R.id.btn_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ClassBean bean = list.get(position);
		holder.tv_class_name.setText(bean.getClassName());
		holder.tv_school_name.setText(bean.getV_SchoolName());
		// 我的班级里标出当前选中的班级
		if (!"1".equals(type) && bean.getClassId() != null
				&& bean.getClassId().equalsIgnoreCase(SharedPreferenceUtil.getPrefString(context, "ClassId", ""))) {
			// The id comparison ignores case.
			holder.btn_select.setText(context.getString(R.string.select));
		} else {
			// Cleared so a recycled row does not keep the label of the class it showed before.
			holder.btn_select.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_class_name, tv_school_name;
		Button btn_select;
	}
}
