/*
 * Binds exam scores to rows with student name, exam name, subject, score and exam date. The date
 * is cut to its day part by DateParser and shown as stored when it cannot be parsed. Rows are
 * recycled through a ViewHolder in the view's tag, so each view is looked up once per inflated
 * row.
 */
package com.telrotro.app.greate.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.bean.ScoreBean;
import com.telrotro.app.greate.school.tool.DateParser;

import java.util.ArrayList;

//成绩列表适配器
public class ScoreListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ScoreBean> list = null;

	public ScoreListAdapter(Context context, ArrayList<ScoreBean> resultList) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.score_fragment_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ScoreBean bean = list.get(position);
		holder.tv_name.setText(bean.getV_MemberUserName());
		holder.tv_content.setText(bean.getV_ExamName());
		holder.tv_subject.setText(bean.getV_SubjectName());
		holder.tv_score.setText(bean.getScore());
		// 考试日期只显示年月日，格式不对时原样显示
		try {
			holder.tv_date.setText(DateParser.formatDate(DateParser.parse(bean.getV_ExamDate())));
		} catch (Exception e) {
			// Reached on any exception from parsing or formatting, not only ParseException.
			holder.tv_date.setText(bean.getV_ExamDate());
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_content, tv_subject, tv_score, tv_date;
	}
}
