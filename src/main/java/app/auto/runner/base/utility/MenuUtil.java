/*
 * Shows a PopupMenu anchored to a view and reports the title of the clicked item to a FunCallback.
 * The first overload always inflates R.menu.menu_stuff; the second inflates the menu resource
 * passed in. With a null callback the menu still shows, but clicks report nothing.
 */
package app.auto.runner.base.utility;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.auto.runner.base.intf.FunCallback;

import com.aliang.auto.R;

public class MenuUtil {
	public static void showPopupMenu(View view, final FunCallback callback) {
		// 这里的view代表popupMenu需要依附的view
		PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
		// 获取布局文件
		popupMenu.getMenuInflater().inflate(R.menu.menu_stuff,
				popupMenu.getMenu());
		popupMenu
				.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if (callback != null) {
							// The callback gets the item's title as a CharSequence, not its id,
							// with null as the second argument.
							callback.onCallback(item.getTitle(), null);
						}
						// Returning false marks the click as not consumed by this listener.
						return false;
					}
				});

		popupMenu
				.setOnDismissListener(new PopupMenu.OnDismissListener() {
					@Override
					public void onDismiss(PopupMenu menu) {

					}
				});
		// 显示
		popupMenu.show();
	}

	/**
	 * Same behavior as the first overload, with the menu taken from the res resource id.
	 */
	public static void showPopupMenu(int res, View view,
			final FunCallback callback) {
		// 这里的view代表popupMenu需要依附的view
		PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
		// 获取布局文件
		popupMenu.getMenuInflater().inflate(res,
				popupMenu.getMenu());
		popupMenu
				.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if (callback != null) {
							callback.onCallback(item.getTitle(), null);
						}
						return false;
					}
				});

		popupMenu
				.setOnDismissListener(new PopupMenu.OnDismissListener() {
					@Override
					public void onDismiss(PopupMenu menu) {

					}
				});
		// 显示
		popupMenu.show();
	}

}
