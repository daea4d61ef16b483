/*
 * Binds a list of items to a ListView through an anonymous BaseAdapter that inflates
 * R.layout.image_item, showing an image in imageNet and text in name. An item is either a String
 * "imageUrl&&text" or a Map read through the configurable imageField and textField keys, with an
 * optional urlTransfer to turn non-http image values into URLs. Callers set the ListView, data and
 * callbacks through the chained setters, then call set() or fillList(). The adapter reads list,
 * imageField, textField and urlTransfer from this object each time a row is drawn, so changing
 * them and calling set() again refreshes the same adapter.
 */
package app.auto.runner.base.utility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.auto.AndroidInstance;
import app.auto.runner.base.MapViewConf;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.intf.json.JsonToMapUtils;
import app.auto.runner.base.type.DateUtil;

import com.aliang.auto.R;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class FillUtil extends AndroidInstance {
	public FunCallback finalCallback;
	public FunCallback clickCallback;// 设置监听器
	public ListView listView;
	public List list;
	public String textField = "text";
	public String imageField = "image";
	/**
	 * Asked only for image values that do not contain "http"; it receives the raw value through
	 * simpleRun and must leave a String in getResult.
	 */
	public FunCallback urlTransfer;

	@SuppressWarnings("unchecked")
	private FillUtil bindAdapter() {
		// The adapter is created only on the first bind; later calls reuse it and notify it, and
		// the notified adapter reads the current list field, including a list swapped in by
		// setListPs.
		if (listView.getAdapter() == null) {
			listView.setAdapter(new BaseAdapter() {
				public Set<Integer> selectedPositions = new TreeSet<Integer>();

				@Override
				public int getCount() {
					// Reads the list field at call time, so list must be set before the ListView
					// asks for rows.
					return list.size(); 
				}

				@Override
				public Object getItem(int position) {
					return list.get(position);
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@SuppressWarnings("deprecation")
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// Rows are inflated only when the ListView has no recycled view, so every
					// branch below resets visibility and text to clear values left by the previous
					// item.
					if (null == convertView) {
						convertView = LayoutInflater.from(
								listView.getContext()).inflate(
								R.layout.image_item, null);
					}
					Object object = getItem(position);
					if (object instanceof String) {
						String string = (String) object;
						if (TextUtils.isEmpty(string.split("&&")[0])) {
							convertView.findViewById(R.id.imageNet)
									.setVisibility(View.GONE);
						} else {
							convertView.findViewById(R.id.imageNet)
									.setVisibility(View.VISIBLE);
							Picasso.with(getContext()).load(string.split("&&")[0])
									.config(Bitmap.Config.RGB_565)
									.into((ImageView) convertView
											.findViewById(R.id.imageNet));
						}
						((TextView) convertView.findViewById(R.id.name))
								.setText(string.split("&&")[1]);
					} else if (object instanceof Map) {
						Map<String, Object> objectMap = (Map<String, Object>) object;
						if (TextUtils.isEmpty((CharSequence) objectMap
								.get(imageField))) {
							convertView.findViewById(R.id.imageNet)
									.setVisibility(View.GONE);
						} else {
							convertView.findViewById(R.id.imageNet)
									.setVisibility(View.VISIBLE);
							String imageUrl;
							// A value containing "http" is loaded as-is; any other value goes
							// through urlTransfer, and without one the URL is an empty string.
							if (objectMap.get(imageField).toString()
									.contains("http")) {
								imageUrl = objectMap.get(imageField).toString();
							} else {
								if (urlTransfer != null) {
									urlTransfer.simpleRun(objectMap
											.get(imageField));
									imageUrl = (String) urlTransfer.getResult();
								} else {
									imageUrl = "";
								}
							}
							// Picasso shows R.drawable.ic_launcher when loading fails; an
							// exception thrown while starting the load is shown with ShareAlert,
							// which needs the context to be an Activity.
							try {
								Picasso.with(getContext())
										.load(Uri.parse(imageUrl))
										.error(R.drawable.ic_launcher)
										.config(Bitmap.Config.RGB_565)
										.into((ImageView) convertView
												.findViewById(R.id.imageNet));
							} catch (Exception e) {
								ShareAlert.shareAlert((Activity) getContext(),
										e.toString());
							}
						}
						// For an item with "actybody", the JSON's ACTY_DATE is cut at " 至 " and
						// only the start date and optional time are used before the item text.
						if (objectMap.containsKey("actybody")) {
							String oldString = ((String) JsonToMapUtils
									.parseJsonToMap((String) objectMap.get("actybody"))
									.get("ACTY_DATE")).split(" 至 ")[0];
							String string = oldString.split(" ")[0];
							String timeString = "";
							String amAndPm = "";
							if (oldString.split(" ").length == 1) {
								amAndPm = "";
								timeString = "";
							} else {
								timeString = oldString.split(" ")[1];
								amAndPm = DateUtil.getAMPM(timeString
										.split(":")[0]);
							}
							String result = "";
							try {
								result = DateUtil
										.dateToWeek((new Date().getYear() + 1900)
												+ "/" + string);
							} catch (ParseException e) {
							}
							// Example: ACTY_DATE "3/15 14:30 至 3/16" gives string "3/15" and
							// timeString "14:30", so dateText is "3月15日(" + weekday + ")" +
							// getAMPM("14") + "14:30 "; with no time part it is just "3月15日 ".
							String dateText = string.replace("/", "月") + "日"
									+ (!amAndPm.equals("") ? "(" + result + ")"
											+ amAndPm + timeString : "") + " ";
							((TextView) convertView.findViewById(R.id.name))
									.setText(new StringBuilder()
											.append(dateText).append("\n")
											.append((CharSequence) objectMap
													.get(textField))
											.toString());
						} else {
							((TextView) convertView.findViewById(R.id.name))
									.setText((CharSequence) objectMap
											.get(textField));
						}
					}
					return convertView;
				}
			});
		} else {
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
		}
		listView.setVisibility(View.VISIBLE);
		// The click listener is replaced on every bind, so the clickCallback current at bind time
		// is the one used; it gets this FillUtil as its param, then the AdapterView and position.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (clickCallback != null) {
					clickCallback.setParam(FillUtil.this);
					clickCallback.onCallback(parent, position);
				}
			}
		});
		// Runs once per bind, after the adapter is set or refreshed, with both arguments null.
		if (finalCallback != null) {
			finalCallback.onCallback(null, null);
		}
		return this;
	}
	public static void filllocal(ListView listview,List<String>local) {
		String fakeString = "";
		for (String string : local) {
			fakeString+= ",["+string+"]";
		}
		// Builds the tag from the strings: ["a","b"] gives ",[a],[b]", the leading comma is
		// dropped, and the tag is "fake:[[a],[b]];layout:". An empty list throws here, because
		// substring(1) of an empty string is out of range.
		listview.setTag("fake:["+fakeString.substring(1)+"];layout:");
		int itemLayout = R.layout.string_item;
		MapViewConf.with(listview.getContext()).source(local, listview).conf(MapViewConf.with(listview.getContext()).source(itemLayout == -1 ? R.layout.auto_string_item_choosable : itemLayout)).toView();
	}

	/**
	 * @param callback
	 *            最后监听器,没做赋值传递/
	 * @param clickListener
	 */
	public FillUtil fillList(ListView listView, List listSource,
			FunCallback callback, FunCallback clickListener) {
		setListView(listView);
		setListPs(listSource, callback, clickListener);
		return set();
	}

	/**
	 * Blocking HTTP download that returns null on any failure; Android rejects network calls on
	 * the main thread, so call this from a worker thread.
	 */
	public Bitmap getImageBitmap(String url) {
		URL imgUrl = null;
		Bitmap bitmap = null;
		try {
			imgUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imgUrl
					.openConnection();
			try {
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				try {
					bitmap = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Binds or refreshes the adapter using whatever fields are set now; listView must be non-null.
	 */
	public FillUtil set() {
		bindAdapter();
		return this;
	}

	/**
	 * 条目点击监听器
	 * 
	 * @param clickListener
	 * @return
	 */
	public FillUtil setClickCallback(FunCallback clickListener) {
		this.clickCallback = clickListener;
		return this;
	}

	/**
	 * 监听器， 最后循环完执行一次
	 * 
	 * @param callback
	 *            监听器
	 * @return
	 */
	public FillUtil setFinalcallback(FunCallback callback) {
		this.finalCallback = callback;
		return this;
	}

	/**
	 * 设置自定义图像关键字
	 * 
	 * @param string
	 *            图像关键字
	 */
	public FillUtil setImageField(String string) {
		this.imageField = string;
		return this;
	}

	/**
	 * 设置列表
	 * 
	 * @param listSource
	 *            数据
	 * @param callback
	 *            最后执行
	 * @param clickCallback
	 *            事件监听
	 * @return
	 */
	public FillUtil setListPs(List listSource, FunCallback callback,
			FunCallback clickCallback) {
		this.list = listSource;
		setFinalcallback(callback);
		setClickCallback(clickCallback);
		return this;
	}

	public FillUtil setListView(ListView lv) {
		this.listView = lv;
		return this;
	}

	/**
	 * 设置JsonObject 的字段，用于显示
	 * */
	public FillUtil setTextField(String key) {
		this.textField = key;
		return this;
	}

	/**
	 * 字段值处理
	 * */
	public FillUtil setUrlTransfer(FunCallback callback) {
		this.urlTransfer = callback;
		return this;
	}

	@Override
	public AndroidInstance use(Object r, Object... con) {
		return null;
	}
}
