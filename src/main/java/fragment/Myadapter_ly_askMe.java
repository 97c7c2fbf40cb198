/*
 * Binds rows for the screen where the user answers others, and picks a layout per row from the
 * "choice" key. A non-empty choice shows a sign-up row with its status and reward. An empty choice
 * shows a paid question row, which sends two GETs: get_back reads the reply state and getisSign
 * decides whether to show the done badge. While the reply state is the no-message value, tapping
 * the status opens a reply dialog, and send_msg posts the text. The shared field et_txt carries
 * that text from the newest dialog to the POST and to its response.
 */
package fragment;

import activity.Callback2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.R;
import com.welrato.utils.ImageListenerFactory;
import com.welrato.utils.MyImageCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自己提问
 */
public class Myadapter_ly_askMe extends BaseAdapter {
	private RequestQueue requestQueue;
	private ImageLoader mImageLoader;
	/**
	 * Overwritten each time a reply dialog opens; send_msg reads it when building the form and
	 * again when the response arrives.
	 */
	EditText et_txt;
	Context context;
	List<Map<String, String>> list = new ArrayList<Map<String,String>>();
	/**
	 * Keeps the caller's list reference and builds a dedicated Volley queue and image loader for
	 * this adapter.
	 */
	public Myadapter_ly_askMe(Context context,List<Map<String, String>> list) {
		this.context=context;
		this.list=list;

		//任何请求都会从这个队列进行，我们调用这个类去生成这个队列的方法
		requestQueue = Volley.newRequestQueue(context);
		//得到这个类的示例，必须传入一个队列，还有一个缓存类
		mImageLoader = new ImageLoader(requestQueue,MyImageCache.getInstance());

	}
	@Override
	public int getCount() {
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
	 * convertView is never reused: every call inflates a new view, so each bind also sends fresh
	 * requests for question rows.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder viewHolder;
		View v = null;
		
		// A non-empty choice marks a sign-up row; it needs no requests and keeps no holder.
		if (!list.get(position).get("choice").equals("")) {
			
			v = View.inflate(context, R.layout.seek_item2, null);
			TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
			tv_name.setText(list.get(position).get("userName"));
			
			TextView tv_one = (TextView) v.findViewById(R.id.tv_one);
			tv_one.setText(list.get(position).get("headIntro"));
			
			TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
			tv_title.setText(list.get(position).get("helpTitle"));
			
			TextView tv_txt = (TextView) v.findViewById(R.id.tv_txt);
			tv_txt.setText(list.get(position).get("helpContent"));
			
			TextView tv_txt2 = (TextView) v.findViewById(R.id.tv_txt2);
			String choice = list.get(position).get("choice");
			
			System.out.println(choice+"----------");
			// Only the two exact choice strings compared here have their own display; every other
			// value shows the eliminated text.
			if (choice.equals("等待求助方发反馈")) {
				tv_txt2.setText("已报名，等求助方反馈。");
			}else if (choice.equals("求助方已选择")) {
				tv_txt2.setVisibility(View.GONE);
				// button_yy is shown only for the chosen state.
				Button button_yy = (Button) v.findViewById(R.id.button_yy);
				button_yy.setVisibility(View.VISIBLE);
			}else {
				tv_txt2.setText("被求助方淘汰");
			}
			
			TextView tv_tag = (TextView) v.findViewById(R.id.tv_tag);
			//判断是可以协商还是报酬
			//先得到判断的字段isdiscuss
			if (list.get(position).get("isdiscuss").equals("1")) {//协商
				tv_tag.setText("报酬：协商");
			}else {
				//需求的价格费用beforePay
				tv_tag.setText("报酬："+list.get(position).get("beforePay"));
			}
			
			
			ImageView imageView = (ImageView) v.findViewById(R.id.imageView1);
			//头像设置
			String path = list.get(position).get("headImg");
            imageView.setTag(path);
            if (imageView.getTag()!=null&&imageView.getTag().equals(path)) {
            	ImageListener mImageListener = ImageListenerFactory.getImageListener(
    		                    imageView, R.drawable.icon, R.drawable.icon);

       			// Loaded at full size, with icon shown while loading and on error.
       			mImageLoader.get(path, mImageListener);
			}
			
			
		}else {
			
			// A holder is built and tagged so the async callbacks and later lookups share the same
			// view references.
			viewHolder=new ViewHolder();
			//加载控件
			v = View.inflate(context, R.layout.ask_me, null);
			//订单号
			viewHolder.tv_ding=(TextView) v.findViewById(R.id.tv_ding);
			// 回复后 查看回复（应约中）
			viewHolder.button2=(Button) v.findViewById(R.id.button2);
			// 费用等...
			viewHolder.textView2=(TextView) v.findViewById(R.id.textView2);
			// [已完成]
			viewHolder.textView_isSign=(ImageView) v.findViewById(R.id.textView_isSign);
			// 标题
			viewHolder.textView_title=(TextView) v.findViewById(R.id.textView1);
			// 内容
			viewHolder.textView_txt=(TextView) v.findViewById(R.id.TextView_txt);
			// 专家头像
			viewHolder.imageView1=(ImageView) v.findViewById(R.id.imageView1);
			// 状态
			viewHolder.tv_call=(TextView) v.findViewById(R.id.tv_call);
			//open中的真名
			viewHolder.textView4=(TextView) v.findViewById(R.id.textView4);
			// 状态内容
			viewHolder.TextView_call=(TextView) v.findViewById(R.id.TextView_call);
			v.setTag(viewHolder);

			//订单号
			viewHolder.tv_ding.setVisibility(View.GONE);
			String ding = list.get(position).get("orderNum");
			if (!ding.equals("")) {
				//订单号
				viewHolder.tv_ding.setText("订单号："+ding);
				viewHolder.tv_ding.setVisibility(View.VISIBLE);

			}

			//设置回复控件的不可见和未回复
			viewHolder.TextView_call.setVisibility(View.GONE);
			viewHolder.button2.setVisibility(View.GONE);
			viewHolder.tv_call.setText("已付款，等我回复");
			viewHolder.tv_call.setTextColor(Color.parseColor("#E00631"));
			viewHolder.tv_call.setTag(position);
			// The row's "id" serves as the reply id in both the lookup and the reply post.
			String rid = list.get(position).get("id");
			String targetId = list.get(position).get("targetId");
			String memberId = list.get(position).get("memberId");
			// 查看回复：这条留言的回复记录
			viewHolder.button2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, Callback2.class);
					intent.putExtra("rid", rid);
					intent.putExtra("targetId", memberId);
					context.startActivity(intent);
				}
			});
			//请求接口，设置回复控件
			get_back(position,rid,targetId,memberId,viewHolder.tv_call,viewHolder.button2,viewHolder.TextView_call);

			// The done badge stays hidden unless getisSign's response for this position turns it
			// on.
			viewHolder.textView_isSign.setVisibility(View.GONE);
			viewHolder.textView_isSign.setTag(position);
			//请求接口，设置是否完成，显示
			getisSign(position, list.get(position).get("memberId"),viewHolder.textView_isSign);

			String title = list.get(position).get("title");
			// Same brace format as the other adapter: "Help{30+50}" shows title "Help" and
			// "50元\n时长：30分钟".
			if (title.endsWith("}")) {
				String time=title.substring(title.indexOf("{")+1,title.indexOf("+"));
				String pay=title.substring(title.indexOf("+")+1,title.indexOf("}"));
				System.out.println(pay+"---pay");
				System.out.println(time+"---time");
				viewHolder.textView2.setText(pay+"元\n"+"时长："+time+"分钟");
				//设置标题title
				viewHolder.textView_title.setText(title.substring(0, title.indexOf("{")));
			}else {
				String time=list.get(position).get("timeTotal");
				String pay=list.get(position).get("priceTotal");
				//设置费用和时长
				viewHolder.textView2.setText("费用："+pay+"元\n"+"时长："+time+"分钟");
				//设置标题title
				viewHolder.textView_title.setText(list.get(position).get("title"));
			}


			//设置真名
			viewHolder.textView4.setText(list.get(position).get("name"));
			//设置标题内容
			viewHolder.textView_txt.setText(list.get(position).get("content"));
			//头像
			String path = list.get(position).get("headImg");
			//获取控件绑定标签
			viewHolder.imageView1.setTag(path);
			//下面根据地址获取bitmap
			if (viewHolder.imageView1.getTag()!=null&&viewHolder.imageView1.getTag().equals(path)) {
				//获取回调对象
				ImageListener mImageListener = ImageListenerFactory.getImageListener(
						viewHolder.imageView1, R.drawable.icon, R.drawable.icon);
				//请求资源并且显示
				mImageLoader.get(path, mImageListener);
			}
		}
		
		
		
		return v;
	}

	class ViewHolder {
		//订单号
		TextView tv_ding;
		// 回复后 查看回复（应约中）
		Button button2;
		// 费用等...
		TextView textView2;
		// [已完成]
		ImageView textView_isSign;
		// 标题
		TextView textView_title;
		// 内容
		TextView textView_txt;
		// 专家头像
		ImageView imageView1;
		// 状态
		TextView tv_call; 
		// 状态内容
		TextView TextView_call;
		//open中的真名
		TextView textView4;
	}


	/**
	 * Looks up replies to one question; the info value picks between making the status open a
	 * reply dialog and showing the latest reply.
	 */
	private void get_back(final int position,String rid,String targetId,String memberId,final TextView tv_call,Button button2,final TextView textView_call) {
		System.out.println(rid+"--rid");
		System.out.println(targetId+"--targetId");
		String url="http://203.0.113.10:8080/springQuartz/Member/getOneReplay?memberId="+memberId+"&targetId="+targetId+"&replayId="+rid;
		StringRequest request=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				//解析结果
				System.out.println(response+"---------get_back");
				try {
					JSONObject json=new JSONObject(response);
					// The no-message info value means the user has not replied yet, so the status
					// becomes clickable.
					if (json.optString("info").equals("留言为空")) {
						if ((int)tv_call.getTag()==position) {
							//弹出控件，弹出输入信息窗口
							tv_call.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									System.out.println("yes");
									AlertDialog.Builder builder=new AlertDialog.Builder(context);
									View view=View.inflate(context, R.layout.hf_item, null);
									// Each dialog inflates its own input but stores it in the
									// shared field that send_msg later reads.
									et_txt = (EditText) view.findViewById(R.id.et_txt);

									builder.setView(view);

									builder.setPositiveButton("回复", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Only a completely empty input is refused;
											// whitespace-only text is still sent.
											if (!et_txt.getText().toString().equals("")) {
												send_msg(rid, targetId, memberId, tv_call, button2,textView_call);
											}else {
												Toast.makeText(context, "回复不能为空", Toast.LENGTH_SHORT).show();
											}
										}
									});
									// Cancel has no listener and just dismisses the dialog.
									builder.setNegativeButton("取消", null);

									builder.create().show();

								}
							});
						}
					}else {

						// Any other info value is treated as replied; a missing "json" array, or
						// an empty one where index -1 fails, throws and reaches the load-failed
						// toast.
						if ((int)tv_call.getTag()==position) {
							//清除点击事件
							tv_call.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

								}
							});
							button2.setVisibility(View.VISIBLE);
							JSONArray jsonArray = json.getJSONArray("json");
							JSONObject jo = jsonArray.getJSONObject(jsonArray.length()-1);
							//显示最后一条回复
							tv_call.setText(jo.optString("content"));
							tv_call.setTextColor(Color.parseColor("#000000"));
							// Reveals the reply label next to the last reply's content, which is
							// now shown in black.
							textView_call.setVisibility(View.VISIBLE);


						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure shows the same load-failed toast as a network error.
					Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
				}

			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
			}
		});

		requestQueue.add(request);
	}
	/**
	 * 查询是否完成反馈，显示
	 * @param position
	 * @param memberId
	 * @param textView_isSign
	 */
	public void getisSign(final int position, String memberId, final ImageView textView_isSign) {
		// The badge depends only on the info value: anything other than the empty-result value,
		// including a missing info, shows it.
		String url="http://203.0.113.10:8080/springQuartz/Member/isSign?memberId="+memberId;

		//创建请求对象
		StringRequest sr=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response+"----------=========");
				try {
					JSONObject json = new JSONObject(response);
					if (!json.optString("info").equals("获取为空")) {
						// Drops the result if the badge's tag no longer matches this position.
						if ((int)textView_isSign.getTag()==position) {
							textView_isSign.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},null);
		//添加到请求队列
		requestQueue.add(sr);

	}
	/**
	 * Posts the typed reply as form fields; every success response is treated as sent, without
	 * reading its body.
	 */
	private void send_msg(final String rid,final String targetId,final String memberId,final TextView tv_call,final Button button2,final TextView textView_call) {
		String url="http://203.0.113.10:8080/springQuartz/Member/addReplay";
		StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				//让发出的回复显示
				textView_call.setVisibility(View.VISIBLE);
				 // Shows the text still in the shared input, which a newer dialog may have
				 // replaced in the meantime.
				 tv_call.setText(et_txt.getText().toString());
				 tv_call.setTextColor(Color.parseColor("#000000"));
				 //清除点击事件
				 tv_call.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				button2.setVisibility(View.VISIBLE);

			}
		},null){
			 @Override
			 protected Map<String, String> getParams() throws AuthFailureError {
		            // The ids are swapped relative to get_back's query: the row's targetId goes
		            // out as memberId and its memberId as targetId, with an empty title.
		            Map<String,String> params=new HashMap<String, String>();
		            params.put("memberId", targetId);//自己的id
		            params.put("replayId", rid);//yy界面的id
		            params.put("title", "");
		            params.put("targetId", memberId);//发送给自己的用户名 记录
		            params.put("content", et_txt.getText().toString());
		            return params;
		        };

		};
		// No error listener is set, so a failed post leaves the row in its awaiting-reply state
		// and the status stays clickable.
		requestQueue.add(request);
	}

}
