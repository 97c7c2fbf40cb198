/*
 * Shows an order list screen built on the my_follow layout: a ListView with an empty-state text
 * and an adapter that reports three rows. Each row is inflated from the order row layout and
 * carries a ViewHolder as its tag, but no data is bound to it. A Volley request queue is created,
 * but no request is added to it here.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welrato.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 
 * @Description: 订单列表界面，列表项暂为固定数量的空条目。
 * */
public class OrderActivity extends Activity {
	
	List<Map<String,String>> list=new ArrayList<Map<String,String>>();
	private RequestQueue requestQueue;
	ListView lv_list;
	TextView tv_null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_follow);
		init();
	}

	private void init() {
		requestQueue=Volley.newRequestQueue(this);
		lv_list = (ListView) findViewById(R.id.lv_list);
		tv_null = (TextView) findViewById(R.id.tv_null);
		tv_null.setText("暂无订单");
		// The empty view only appears when the adapter count is 0; with getCount fixed at 3,
		// "暂无订单" stays hidden.
		lv_list.setEmptyView(tv_null);
		
		lv_list.setAdapter(new Myadapter());
	}

	class Myadapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Row count is a constant and does not follow the size of list.
			return 3;
		}

		@Override
		public Object getItem(int position) {
			
			// Every row reports a null item and id 0, so callers cannot tell rows apart through
			// these methods.
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// Inflates only when the ListView offers no recycled view. The holder is stored as the
			// view's tag, so a recycled row hands back the same holder.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=View.inflate(OrderActivity.this, R.layout.order, null);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder)convertView.getTag();
			}
			
			return convertView;
		}
		
		/**
		 * None of these fields are assigned in getView, so rows show the order layout exactly as
		 * inflated.
		 */
		class ViewHolder{
			ImageView iv_head;
			TextView tv_name;
			Button button_yes;
			Button button_no;
		}
		
		
	}

}
