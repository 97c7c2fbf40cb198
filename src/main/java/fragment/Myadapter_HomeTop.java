package fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welrato.R;

public class Myadapter_HomeTop extends BaseAdapter{
    
	Context context;
	
	public Myadapter_HomeTop(Context context){
		this.context = context ;
	}
	
	@Override
	public int getCount() {
		// Always 21 rows of the same layout; nothing is bound per position.
		return 21;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		
		ViewHolder viewHolder;
		
		// Recycled rows are reused as they are. The holder has no fields, so no child view is
		// looked up.
		if(convertView == null){
			viewHolder = new ViewHolder();
			
			convertView = View.inflate(context, R.layout.expert_online_item, null);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		
		return convertView;
	}
	
	class ViewHolder{
		
	}
	
}
