/*
 * List adapter that shows each map's name and headIntro in an expert_online_item row. Tapping a
 * row opens OnlineItemActivity with that row's memberId as the "id" extra. Recycled rows reuse the
 * ViewHolder stored as the view's tag.
 */
package fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrato.R;

import java.util.List;
import java.util.Map;

import activity.OnlineItemActivity;

public class Myadapter_HomeTop extends BaseAdapter{
    
	Context context;
	List<Map<String, String>> list;
	
	public Myadapter_HomeTop(Context context, List<Map<String, String>> list){
		this.context = context ;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// One row per online expert.
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Rows are not exposed through getItem; the click listener reads the list directly by
		// position.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		if(convertView == null){
			viewHolder = new ViewHolder();
			
			convertView = View.inflate(context, R.layout.expert_online_item, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_oneword = (TextView) convertView.findViewById(R.id.tv_oneword);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.tv_name.setText(list.get(position).get("name"));
		viewHolder.tv_oneword.setText(list.get(position).get("headIntro"));
		// A new listener is set on every bind, so a recycled view opens the entry for its current
		// position, not the one it was first inflated for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OnlineItemActivity.class);
				intent.putExtra("id", list.get(position).get("memberId"));
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_name;
		TextView tv_oneword;
	}
	
}
