/*
 * Parses a JSON object's "item" array once, in the constructor, into VideoItemBean entries. It
 * shows each entry as a grid cell with a cover image, program name, school name, creation date and
 * like and comment counts. The constructor also initialises the shared ImageLoader singleton if
 * needed and builds the display options that getView passes with each cover request. getView
 * reuses recycled cells through a ViewHolder kept in the view's tag.
 */
package com.telrotro.app.greate.school.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.telrotro.app.greate.school.R;
import com.telrotro.app.greate.school.common.Urls;
import com.telrotro.app.greate.school.bean.VideoItemBean;
import com.telrotro.app.greate.school.tool.DateParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//官方视频GRIDVIEW适配器
public class VideoGridviewAdapter extends BaseAdapter{

	private Context context;
	private List<VideoItemBean> list = new ArrayList<VideoItemBean>();
	/**
	 * Read only in the constructor; later changes to this JSON do not reach the list.
	 */
	private JSONObject object;
	// ImageLoader类执行图片下载，解码和显示
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public VideoGridviewAdapter(Context context,JSONObject jsonobject) {
		this.context=context;
		this.object = jsonobject;
		initImageLoader(context);
		
		options = new DisplayImageOptions.Builder()
				// 设置是否缓存在内存里
				.cacheInMemory()
				// 设置是否缓存在磁盘上
				.cacheOnDisc()
				.build();
		//展示图片
		imageLoader = ImageLoader.getInstance();
		
		//解析对象
		try {
			
			// Every entry must carry all ten keys read below. A missing key raises JSONException,
			// which ends the loop but keeps the entries already added: if the third entry lacks
			// "ProgramName", the grid shows two items.
			JSONArray array=object.getJSONArray("item");
			JSONObject jo =null;
			
			for(int i=0;i<array.length();i++){
				jo=(JSONObject)array.get(i);
				VideoItemBean vo= new VideoItemBean();
				// Counts arrive as strings and are parsed to int. A non-numeric value throws
				// NumberFormatException, which the JSONException handler does not catch, so it
				// leaves the constructor.
				vo.setCommentCount(Integer.parseInt(jo.getString("CommentCount")));
				vo.setCoverPhotoPath(jo.getString("CoverPhotoPath"));
				vo.setCreateDate(jo.getString("CreateDate"));
				vo.setEndDate(jo.getString("EndDate"));
				vo.setLikeCount(Integer.parseInt(jo.getString("LikeCount")));
				vo.setProgramId(jo.getString("ProgramId"));
				vo.setProgramName(jo.getString("ProgramName"));
				vo.setStartDate(jo.getString("StartDate"));
				vo.setV_SchoolName(jo.getString("v_SchoolName"));
				vo.setViewCount(Integer.parseInt(jo.getString("ViewCount")));
				list.add(vo);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int getCount() {
		return list==null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			
			ViewHolder holder = null;
			
			// Only a freshly inflated cell gets a new holder stored in its tag. A recycled cell
			// reuses its holder, so every field must be set again below.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_video_gridview, null);
				
				holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
				holder.tv_good =(TextView) convertView.findViewById(R.id.tv_good_count);
				holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_video_comment_count);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The counts are ints, so String.valueOf is needed; an int passed straight to setText
			// would be taken as a string resource id.
			holder.tv_comment.setText(String.valueOf(list.get(position).getCommentCount()));
			holder.tv_good.setText(String.valueOf(list.get(position).getLikeCount()));
			// The content line shows the school name.
			holder.tv_content.setText(list.get(position).getV_SchoolName());
			// A date that does not parse is shown as it came.
			try {
				holder.tv_time.setText(DateParser.formatDate(DateParser.parse(list.get(position).getCreateDate())));
			} catch (Exception e) {
				holder.tv_time.setText(list.get(position).getCreateDate());
			}
			holder.tv_name.setText(list.get(position).getProgramName());
			//加载图片
			imageLoader.displayImage(Urls.BASIC_URL_2+list.get(position).getCoverPhotoPath(), holder.iv_video, options,null);
			
		} catch (Exception e) {
			// Errors while binding are printed, and the cell is returned as far as it was filled.
			e.printStackTrace();
		}
		return convertView;
	}


	class ViewHolder {
		ImageView iv_video;
		TextView tv_good,tv_comment,tv_content,tv_time,tv_name;
	}
	
	/**
	 * The configuration applies only if the singleton is not initialised yet; otherwise the first
	 * configuration, for example the one from SchoolInteractionListAdapter, stays. It keeps one
	 * size of each image in memory and names disc cache files by the MD5 of the URL. Any failure
	 * while building is printed and ignored, which leaves the loader as it was.
	 */
	public void initImageLoader(Context context) {
		try {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context).threadPriority(Thread.NORM_PRIORITY - 2)
					.memoryCacheSize(10 * 1024 * 1024)
					.discCacheSize(100 * 1024 * 1024)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.build();
			if(!ImageLoader.getInstance().isInited()) ImageLoader.getInstance().init(config);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
