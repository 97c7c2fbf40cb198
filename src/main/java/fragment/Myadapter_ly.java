/*
 * Binds a list of string maps, one per question the current user sent to an expert, into rows that
 * reuse their views through a ViewHolder stored as the row view's tag. Each row shows the order
 * number, avatar, title, fee and duration, then initdate sends a GET for replies. When the reply
 * array is non-empty, the response shows the latest reply and an evaluate button that opens
 * Appraise with the row's fields. Position tags on the status text and button let a late response
 * tell whether the recycled row still shows the same item.
 */
package fragment;

import activity.Appraise;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.R;
import com.welrato.utils.ImageListenerFactory;
import com.welrato.utils.MyImageCache;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请专家
 */
public class Myadapter_ly extends BaseAdapter {
	Context context;
	private RequestQueue requestQueue;
	/**
	 * The constructor replaces this with the caller's list reference, so later changes the caller
	 * makes to that list are seen here after notifyDataSetChanged.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String,String>>();//接收数据
	String memberId;//当前用户id
	private ImageLoader mImageLoader;

	/**
	 * Each adapter instance builds its own Volley queue, and the image loader draws on the cache
	 * returned by MyImageCache.getInstance().
	 */
	public Myadapter_ly(List<Map<String, String>> list,Context context,String memberId) {
		//接收数组集
		this.list=list;
		//接收context
		this.context=context;
		//接收当前用户id
		this.memberId=memberId;

		//这是一波volley缓存操作
        requestQueue = Volley.newRequestQueue(context);
        mImageLoader = new ImageLoader(requestQueue, MyImageCache.getInstance());

	}
	@Override
	public int getCount() {
		//返回条目数
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Fills one row and starts its reply lookup, so every bind, including rebinds of recycled
	 * views, sends one more request.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are inflated and looked up only for a fresh row; a recycled row reuses the holder
		// from its tag.
		if (convertView==null) {
			viewHolder=new ViewHolder();
			//加载撑控件
			convertView=View.inflate(context, R.layout.call_back, null);
			viewHolder.tv_ding=(TextView) convertView.findViewById(R.id.tv_ding);
			
			viewHolder.TextView_back=(TextView) convertView.findViewById(R.id.TextView_back);
			viewHolder.textView1=(TextView) convertView.findViewById(R.id.textView1);
			viewHolder.TextView_txt=(TextView) convertView.findViewById(R.id.TextView_txt);
			viewHolder.TextView_name=(TextView) convertView.findViewById(R.id.textView_name1);
			viewHolder.tv_call=(TextView) convertView.findViewById(R.id.tv_call);	
			viewHolder.button1=(Button) convertView.findViewById(R.id.button1);
			viewHolder.imageView1=(ImageView) convertView.findViewById(R.id.imageView_head);

			viewHolder.textView2=(TextView) convertView.findViewById(R.id.button_ask);
			//ViewHolder设置标签
			convertView.setTag(viewHolder);
		}
		else {
			//获取viewHolder
			 viewHolder=(ViewHolder) convertView.getTag();
		}

		// Hidden first because a recycled view may still show the previous item's order number; an
		// empty orderNum leaves it hidden.
		viewHolder.tv_ding.setVisibility(View.GONE);
		String ding = list.get(position).get("orderNum");
		if (!ding.equals("")) {
			//订单号
			viewHolder.tv_ding.setText("订单号："+ding);
			viewHolder.tv_ding.setVisibility(View.VISIBLE);

		}
		// Stays hidden unless the reply response for this same position turns it on.
		viewHolder.TextView_back.setVisibility(View.GONE);
		//头像
		String path = list.get(position).get("headImg");
		if (!path.equals("")) {
			viewHolder.imageView1.setTag(path);
			if (viewHolder.imageView1.getTag()!=null&&viewHolder.imageView1.getTag().equals(path)) {
				//设置缓存
				ImageListener mImageListener = ImageListenerFactory.getImageListener(
	                    viewHolder.imageView1, R.drawable.anull, R.drawable.anull);

				// The avatar is decoded to at most 300 by 300 pixels, with anull shown while
				// loading and on error.
				mImageLoader.get(path, mImageListener, 300, 300);
			}
		}
		// Hidden by default so a recycled row never keeps another item's evaluate button.
		viewHolder.button1.setVisibility(View.GONE);
		//来判断自己向专家提问，和呼叫功能
		String title = list.get(position).get("title");
		// A title such as "Help{30+50}" carries time and pay inline: time is "30", pay is "50",
		// the title shown is "Help", and the fee text becomes "50元\n时长：30分钟".
		if (title.endsWith("}")) {//自己向专家提问
			String time=title.substring(title.indexOf("{")+1,title.indexOf("+"));
		    String pay=title.substring(title.indexOf("+")+1,title.indexOf("}"));
		    System.out.println(pay+"---pay");
		    System.out.println(time+"---time");
			viewHolder.textView2.setText(pay+"元\n"+"时长："+time+"分钟");
			//设置标题title
			viewHolder.textView1.setText(title.substring(0, title.indexOf("{")));
		}else {//呼叫自己的专家
			// Titles without the brace suffix take fee and duration from separate timeTotal and
			// priceTotal keys, and the whole title is shown.
			String time=list.get(position).get("timeTotal");
			String pay=list.get(position).get("priceTotal");
			//设置标题title
			viewHolder.textView1.setText(title);
			//设置费用和时长
			viewHolder.textView2.setText("费用："+pay+"元\n"+"时长："+time+"分钟");

		}
		//设置text
		viewHolder.TextView_txt.setText(list.get(position).get("content"));
		//真名
		viewHolder.TextView_name.setText(list.get(position).get("name"));
		//设置状态
		viewHolder.tv_call.setText("已发送给专家，等待回复");
		// Both tags hold the position bound now; initdate's response compares against them before
		// it touches the views.
		viewHolder.tv_call.setTag(position);
		viewHolder.button1.setTag(position);
		//调用getOneReplay接口判断是否已回复
		initdate(position, viewHolder.tv_call, viewHolder.button1,viewHolder.TextView_back);
		return convertView;
	}
	/**
	 * 
	 * @param position
	 * @param tv_call 状态
	 * @param button1 我要评价按钮
	 * @param textView_back 回复内容
	 */
	private void initdate(final int position,final TextView tv_call,final Button button1,final TextView textView_back) {
		//获取targetId
		String  targetId=list.get(position).get("targetId");
		//获取id
		String  rid=list.get(position).get("rid");
		//请求url
		String url="http://203.0.113.10:8080/springQuartz/Member/getOneReplay?memberId="+memberId+"&targetId="+targetId+"&replayId="+rid;
		//请求对象
		StringRequest request=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				  System.out.println(response+"---------initdate");
				// Runs on the main thread once the GET returns; it changes the row only on success
				// with at least one reply.
				try {
					//解析结果
					JSONObject json=new JSONObject(response);
					// An empty or missing info value means success; any other info leaves the row
					// in its waiting state.
					if (json.optString("info").equals("")) {
						JSONArray jsonArray = json.getJSONArray("json");
						// A non-empty reply array means the expert has answered.
						if (jsonArray.length()!=0) {

							System.out.println(button1.getTag()+"----getTag");
							//判断position
							if ((int)button1.getTag()==position) {
								button1.setVisibility(View.VISIBLE);
								//我要评价按钮点击事件
								button1.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										//我要评价跳转
										Intent intent = new Intent(context,Appraise.class);
										//传name
										intent.putExtra("name", list.get(position).get("name"));
										//传头像
										intent.putExtra("headImg", list.get(position).get("headImg"));
										//传内容
										intent.putExtra("content", list.get(position).get("content"));
										//传title
										intent.putExtra("title", list.get(position).get("title"));
										//传targetId
										intent.putExtra("targetId", list.get(position).get("targetId"));
										intent.putExtra("rid", list.get(position).get("rid"));
										context.startActivity(intent);
									}
								});
								//获取json数组最后一条记录
								JSONObject jsonObject2 = jsonArray.getJSONObject(jsonArray.length()-1);
								//设置控件可见
								textView_back.setVisibility(View.VISIBLE);
								//展示最后一条回复
								tv_call.setText(jsonObject2.optString("content"));
							}
						}
					}
				} catch (JSONException e) {
					// A missing "json" array or a malformed body ends here and leaves the row
					// unchanged.
					e.printStackTrace();
				}

			}
		},null);

		requestQueue.add(request);
	}
	class ViewHolder {
		//订单号
		TextView tv_ding;
		//open中真名
		TextView TextView_name;
		//我要评价 和 专家回复
		TextView TextView_back;
		//问题
		TextView textView1;
		//发送给专家的信息
		TextView TextView_txt;
		//我要评价按钮
		Button button1;
		//专家头像
		ImageView imageView1;
		//状态
		TextView tv_call; 
		//费用等...
		TextView textView2;
		
	}
	/**
	 * @param displayTime Long类型时间戳转时间
	 */
	 public String displayTime(long displayTime) {  
	        // Labels a millisecond timestamp relative to the current UTC day boundary.
	        DateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
	        DateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
	        long now = System.currentTimeMillis();  
	        // 3600000 * 24 is 86,400,000 ms, so the remainder removes the time since the last UTC
	        // midnight.
	        long dayNow = now - now % (3600000 * 24);//当前日期  
	        long seconds = (dayNow - displayTime)/1000;  
	        String strTime = "";  
	        // A timestamp at or after that boundary shows only the time; one hour before it gives
	        // 3600 seconds, so it falls into the yesterday band.
	        if(seconds <= 0){//当天  
	            strTime = sdf2.format(displayTime);  
	        }else if(seconds > 0 && seconds <= 86400){//昨天  
	            strTime = "昨天" + sdf2.format(displayTime);  
	        }else if(seconds > 86400 && seconds <= 172800){//前天  
	            strTime = "前天" + sdf2.format(displayTime);  
	        }else{  
	            strTime = sdf.format(displayTime);  
	        }  
	        return strTime;  
	    }  

}
