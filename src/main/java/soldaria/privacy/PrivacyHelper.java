/*
 * Shows a consent dialog for the user agreement and privacy terms once, and records acceptance
 * through SPrefUtil under this class's simple name. showDescOppo checks that stored flag first and
 * calls the callback straight away when it reads "true". Otherwise the dialog's confirm button
 * requires the checkbox to be ticked, then stores the flag and calls the callback. The cancel
 * button closes the hosting Activity. The two link texts open WebViewActivity with a
 * BaseWebViewData that carries the matching document URL.
 */
package soldaria.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.auto.AndroidInstance;
import app.auto.runner.base.SPrefUtil;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.utility.ToastUtil;

import com.aliang.auto.R;

import soldaria.util.DialogUtils;

public class PrivacyHelper extends AndroidInstance {
	public final static String serve = "http://docs.example/staticassets/yonghuxieyi.txt";//用户服务协议
	public final static String privacyterm = "http://docs.example/staticassets/privacy.txt";//隐私条款

	@Override
	public AndroidInstance use(Object uiContext, Object... keywords) {
		return null;
	}

	/**
	 * getContext() must be an Activity here, or the cast throws ClassCastException.
	 */
	private void finish() {
		((Activity) getContext()).finish();
	}

	/**
	 * The data goes under the extra key "Data", and only when it is non-null.
	 */
	public static void startAct(Context context, Class<WebViewActivity> clazz, BaseWebViewData data) {
		Intent intent = new Intent();
		intent.setClass(context, clazz);
		if (data != null) {
			intent.putExtra("Data", data);
		}
		context.startActivity(intent);
	}

	public void showDescOppo(FunCallback funCallback) {
		// The confirm handler writes the same key as "true", so after one acceptance the dialog is
		// skipped on later calls.
		String oppoComplianceShow = (String) SPrefUtil.getValue(PrivacyHelper.class.getSimpleName());
		if(oppoComplianceShow.equals("true")){
			if(funCallback!=null)funCallback.onCallback(null,null);
			return;
		}
		// The chain ends with setCancelable(false), so closing the dialog is left to the confirm
		// and cancel buttons.
		DialogUtils.getInstance().with(getContext()).setlayoutPosition(Gravity.CENTER)
				.setlayoutAnimaType(1)
				.setlayoutId(R.layout.layout_yinsi_oppo)
				.setlayoutPading(0, 0, 0, 0)
				.setOnChildViewclickListener(new DialogUtils.ViewInterface() {

					@Override
					public void getChildView(View view, int layoutResId) {
						TextView tv_xieyi = view.findViewById(R.id.tv_xieyi);
						TextView tv_yinsi = view.findViewById(R.id.tv_yinsi);
						TextView tv_cancal = view.findViewById(R.id.tv_cancal);
						TextView tv_sure = view.findViewById(R.id.tv_sure);
						TextView agree_tv = view.findViewById(R.id.agree_txt);
						CheckBox checkBox = view.findViewById(R.id.agree);
						checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							}
						});
						// Tapping the label toggles the checkbox through performClick, as if the
						// box itself had been tapped.
						agree_tv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								checkBox.performClick();
							}
						});
						tv_sure.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Without the tick, a toast asks the user to read and tick the
								// agreement, and nothing is stored.
								if(!checkBox.isChecked()){
									ToastUtil.live(getContext()).toast("请先阅读并勾选完整协议");
									return;
								}
								// The order is dismiss, then save acceptance, then hand control
								// back through the callback with null arguments.
								DialogUtils.dismiss();
								SPrefUtil.putValue(PrivacyHelper.class.getSimpleName(), "true");
								if(funCallback!=null)funCallback.onCallback(null,null);
							}
						});
						tv_cancal.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								DialogUtils.dismiss();
								// Declining closes the hosting Activity after the dialog is
								// dismissed.
								finish();
							}
						});
						tv_xieyi.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								BaseWebViewData baseWebViewData = new BaseWebViewData();
								baseWebViewData.title = "用户协议";
								// isAgreement is set to mark this page as an agreement document.
								// Only title and url are set besides it.
								baseWebViewData.isAgreement = true;
								baseWebViewData.url = serve;

								startAct(getContext(), WebViewActivity.class, baseWebViewData);
							}
						});
						tv_yinsi.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Same as the agreement link, but it opens the privacy terms URL.
								BaseWebViewData baseWebViewData = new BaseWebViewData();
								baseWebViewData.title = "隐私协议";
								baseWebViewData.isAgreement = true;
								baseWebViewData.url = privacyterm;

								startAct(getContext(), WebViewActivity.class, baseWebViewData);
							}
						});
					}
				}).show().setCancelable(false);
	}


}
