/*
 * Binds a parent's children to rows showing student, school, class and review status, and labels
 * any child that matches the saved selection. Rows are recycled through a ViewHolder kept in the
 * view's tag. The saved selection is read from SharedPreferenceUtil on every bind, so a change to
 * it shows on the next redraw.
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
import com.telrotro.app.greate.school.bean.ChildBean;
import com.telrotro.app.greate.school.tool.SharedPreferenceUtil;

import java.util.ArrayList;

//我的孩子列表适配器
public class ChildListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ChildBean> list = null;

	public ChildListAdapter(Context context, ArrayList<ChildBean> resultList) {
		this.context = context;
		this.list = resultList;
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than failing.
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
		// findViewById runs only when a row is first inflated; recycled rows get their views back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.child_list_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_school_name = (TextView) convertView.findViewById(R.id.tv_school_name);
			holder.tv_class_name = (TextView) convertView.findViewById(R.id.tv_class_name);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.btn_select = (Button) convertView.findViewById(R.id.btn_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ChildBean bean = list.get(position);
		holder.tv_name.setText(bean.getV_StudentName());
		holder.tv_school_name.setText(bean.getV_SchoolName());
		holder.tv_class_name.setText(bean.getV_ClassName());
		// 审核状态，只有通过的孩子可以选择
		holder.tv_status.setText(bean.getV_StatusName());
		// 当前选中的孩子（班级和姓名与保存的一致）
		if (bean.getClassId() != null
				&& bean.getClassId().equalsIgnoreCase(SharedPreferenceUtil.getPrefString(context, "ClassId", ""))
				&& bean.getV_StudentName() != null
				&& bean.getV_StudentName().equals(SharedPreferenceUtil.getPrefString(context, "student_name", ""))) {
			// Reached only when the class id equals the saved ClassId ignoring case and the name
			// equals the saved student_name exactly; the null checks keep a child without these
			// fields from throwing.
			holder.btn_select.setText(context.getString(R.string.select));
		} else {
			// Clearing the label is needed because a recycled row may still show the label of the
			// child it held before.
			holder.btn_select.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_school_name, tv_class_name, tv_status;
		Button btn_select;
	}
}
