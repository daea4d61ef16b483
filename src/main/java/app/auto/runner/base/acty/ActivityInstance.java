/*
 * Wraps the Activity behind this AndroidInstance's context so callers can drive it from outside:
 * view lookups, text reads and writes, click wiring, menu and input dispatch, window access and
 * activity launches are forwarded to the Activity returned by getActivity. Each forwarding call
 * re-reads the context and casts it, so that context must be an Activity before any of them run. A
 * toast helper is created on first use and kept in a field. The lifecycle, transition, voice,
 * picture-in-picture and intent-sender methods in the lower part have empty bodies or return false
 * or null without touching the activity.
 */
package app.auto.runner.base.acty;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.DirectAction;
import android.app.Fragment;
import android.app.LoaderManager;
import android.app.PictureInPictureParams;
import android.app.SharedElementCallback;
import android.app.TaskStackBuilder;
import android.app.VoiceInteractor;
import android.app.assist.AssistContent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.LocusId;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.PersistableBundle;
import android.transition.TransitionManager;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.auto.AndroidInstance;
import app.auto.runner.base.utility.ToastUtil;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;
import java.util.function.Consumer;

/**
 * Holds no reference to the Activity itself; each call goes back through getContext and the cast
 * in getActivity, so it acts on whatever context AndroidInstance holds at that moment.
 */
public class ActivityInstance extends AndroidInstance {



    /**
     * The lookup runs through getView and findViewById against the activity's current content
     * view; if the id is not in that layout, button is null and setOnClickListener throws
     * NullPointerException, so call this after setContentView.
     */
    public void click(int viewId, View.OnClickListener listener) {
        // 获取一个在布局中找到的控件
        View button = getView(viewId);
        // 设置View.OnClickListenter点击监听器
        // 在里面重写监听事件onClick,实现点击逻辑
        button.setOnClickListener(listener);
    }

    public void closeContextMenu() {
        getActivity().closeContextMenu();
    }

    public void closeOptionsMenu() {
        getActivity().closeOptionsMenu();
    }

    /**
     * The dispatch methods push the event into the activity's normal dispatch chain and return
     * whether it was consumed, letting callers inject key, touch, trackball and generic motion
     * events as if they came from the window.
     */
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        return getActivity().dispatchGenericMotionEvent(ev);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return getActivity().dispatchKeyEvent(event);
    }

    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return getActivity().dispatchKeyShortcutEvent(event);
    }

    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return getActivity().dispatchPopulateAccessibilityEvent(event);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return getActivity().dispatchTouchEvent(ev);
    }

    public boolean dispatchTrackballEvent(MotionEvent ev) {
        return getActivity().dispatchTrackballEvent(ev);
    }

    /**
     * Unchecked generic cast: T is inferred from the assignment target and erased here, so a
     * mismatch between the real view class and the declared type throws ClassCastException at the
     * caller, while a missing id returns null.
     */
    public <T extends View> T findViewById(int id) {
        return (T) getActivity().findViewById(id);
    }

    public void finish() {
        getActivity().finish();
    }

    @Nullable
    public ActionBar getActionBar() {
        return getActivity().getActionBar();
    }

    /**
     * Casts the context from AndroidInstance; if it is an Application or Service context this
     * throws ClassCastException, so every method that goes through here needs an Activity-backed
     * instance.
     */
    public Activity getActivity() {
        return (Activity) getContext();
    }

    /**
     * getEditText, getGroup, getImageView, getRadioButton and getView differ only in return type;
     * each lets findViewById infer T from it, so the cast to that type happens on return.
     */
    public EditText getEditText(int id) {
        return this.findViewById(id);
    }

    public ViewGroup getGroup(int id) {
        return this.findViewById(id);
    }

    public ImageView getImageView(int id) {
        return this.findViewById(id);
    }

    public Intent getIntent() {
        return getActivity().getIntent();
    }

    public LoaderManager getLoaderManager() {
        return getActivity().getLoaderManager();
    }

    public RadioButton getRadioButton(int id) {
        return this.findViewById(id);
    }

    /**
     * Converts the shown CharSequence, which may carry spans, to a plain String; the id must name
     * a TextView or a subclass such as EditText in the current content, otherwise the cast or the
     * getText call fails.
     */
    public String getTextString(int id) {
        TextView view = getActivity().findViewById(id);
        return view.getText().toString();
    }

    public TextView getTextView(int id) {
        return getActivity().findViewById(id);
    }

    public View getView(int id) {
        return this.findViewById(id);
    }

    public Window getWindow() {
        return getActivity().getWindow();
    }

    public WindowManager getWindowManager() {
        return getActivity().getWindowManager();
    }

    public boolean hasWindowFocus() {
        return getActivity().hasWindowFocus();
    }

    public void invalidateOptionsMenu() {
        getActivity().invalidateOptionsMenu();
    }

    /**
     * These handlers are called directly on the activity rather than waiting for the framework to
     * call them, so any override in the activity runs now and its boolean result is returned
     * unchanged.
     */
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        return getActivity().onContextItemSelected(item);
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getActivity().onCreateContextMenu(menu, v, menuInfo);
    }

    public CharSequence onCreateDescription() {
        return getActivity().onCreateDescription();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return getActivity().onCreateOptionsMenu(menu);
    }

    public boolean onCreatePanelMenu(int featureId, @NonNull Menu menu) {
        return getActivity().onCreatePanelMenu(featureId, menu);
    }

    @Nullable
    public View onCreatePanelView(int featureId) {
        return getActivity().onCreatePanelView(featureId);
    }

    public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
        return getActivity().onCreateThumbnail(outBitmap, canvas);
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        return getActivity().onGenericMotionEvent(event);
    }

    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return getActivity().onKeyShortcut(keyCode, event);
    }

    public boolean onMenuItemSelected(int featureId, @NonNull MenuItem item) {
        return getActivity().onMenuItemSelected(featureId, item);
    }

    public boolean onMenuOpened(int featureId, @NonNull Menu menu) {
        return getActivity().onMenuOpened(featureId, menu);
    }

    public boolean onNavigateUp() {
        return getActivity().onNavigateUp();
    }

    public boolean onNavigateUpFromChild(Activity child) {
        return getActivity().onNavigateUpFromChild(child);
    }

    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return getActivity().onOptionsItemSelected(item);
    }

    public void onOptionsMenuClosed(Menu menu) {
        getActivity().onOptionsMenuClosed(menu);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return getActivity().onPrepareOptionsMenu(menu);
    }

    public boolean onPreparePanel(int featureId, @Nullable View v, @NonNull Menu menu) {
        return getActivity().onPreparePanel(featureId, v, menu);
    }

    public boolean onSearchRequested() {
        return getActivity().onSearchRequested();
    }

    public boolean onTouchEvent(MotionEvent event) {
        return getActivity().onTouchEvent(event);
    }

    public boolean onTrackballEvent(MotionEvent event) {
        return getActivity().onTrackballEvent(event);
    }

    public void openContextMenu(View view) {
        getActivity().openContextMenu(view);
    }

    public void openOptionsMenu() {
        getActivity().openOptionsMenu();
    }

    public void reportFullyDrawn() {
        getActivity().reportFullyDrawn();
    }

    /**
     * Replaces the activity's whole content; ids passed to the lookup and text methods refer to
     * this layout afterwards, so views from the previous layout can no longer be found.
     */
    public void setContentView(int layoutResID) {
        getActivity().setContentView(layoutResID);
    }

    /**
     * Searches the activity's content; the overload taking a View below searches only inside that
     * view's subtree.
     */
    public void setTextString(int id, String text) {
        TextView  view = getActivity().findViewById(id);;
        view.setText(text);
    }

    /**
     * Stays null until showToast first runs; because the field is public, a caller may preset its
     * own ToastUtil, which showToast then reuses instead of building one.
     */
    public ToastUtil toastUtil;

    /**
     * Builds the helper from the activity current at the first call and reuses it afterwards, even
     * if getContext later returns another activity.
     */
    public void showToast(String message) {
        if (this.toastUtil == null) {
            this.toastUtil = new ToastUtil(this.getActivity());
        }

        this.toastUtil.toast(message, "");

    }



    /**
     * startActivities, startActivity and startActivityForResult launch from the activity itself,
     * so a result requested with startActivityForResult is delivered to that activity's
     * onActivityResult.
     */
    public void startActivities(Intent[] intents) {
        getActivity().startActivities(intents);
    }

    public void startActivity(Intent intent) {
        getActivity().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        getActivity().startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null for every target and argument list, so driving this class through
     * AndroidInstance.use produces no further instance.
     */
    @Nullable
    @Override
    public AndroidInstance use(Object target, Object... args) {
        return null;
    }

    /**
     * Forwards to the activity, unlike the overload taking LayoutParams further down, whose body
     * is empty.
     */
    public void setContentView(View view) {
        getActivity().setContentView(view);
    }

    /**
     * Searches only the subtree rooted at dist, so it reaches views inflated outside the
     * activity's content, such as a dialog's layout; dist must be non-null and contain a TextView
     * with that id.
     */
    public void setTextString(View dist, int id, String text) {
        TextView view = dist.findViewById(id);;
        view.setText(text);
    }

    /**
     * From here to the end, methods mirror Activity signatures but never reach the activity: void
     * ones do nothing and the others return false or null, so calling finishActivity or setTitle
     * here leaves the activity unchanged.
     */
    public void addContentView(View view, ViewGroup.LayoutParams params) {
    }

    public void attachBaseContext(Context newBase) {
    }

    public void dump(@NonNull String prefix, @Nullable FileDescriptor fd, @NonNull PrintWriter writer, @Nullable String[] args) {
    }

    public void enterPictureInPictureMode() {
    }

    public boolean enterPictureInPictureMode(@NonNull PictureInPictureParams params) {
        return false;
    }

    public void finishActivity(int requestCode) {
    }

    public void finishActivityFromChild(@NonNull Activity child, int requestCode) {
    }

    public void finishAffinity() {
    }

    public void finishAfterTransition() {
    }

    public void finishAndRemoveTask() {
    }

    public void finishFromChild(Activity child) {
    }

    /**
     * Returns null whatever the activity was started with, so callers must handle a missing
     * referrer.
     */
    public Uri getReferrer() {
        return null;
    }

    public VoiceInteractor getVoiceInteractor() {
        return null;
    }

    /**
     * This and the following state queries return false regardless of the activity's real
     * transition, window or voice state.
     */
    public boolean isActivityTransitionRunning() {
        return false;
    }

    public boolean isInMultiWindowMode() {
        return false;
    }

    public boolean isInPictureInPictureMode() {
        return false;
    }

    public boolean isLocalVoiceInteractionSupported() {
        return false;
    }

    public boolean isVoiceInteraction() {
        return false;
    }

    public boolean isVoiceInteractionRoot() {
        return false;
    }

    public void onActionModeFinished(ActionMode mode) {
    }

    public void onActionModeStarted(ActionMode mode) {
    }

    public void onActivityReenter(int requestCode, Intent data) {
    }

    /**
     * Nothing in this class calls this method, and its body is empty.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
    }

    public void onAttachFragment(Fragment fragment) {
    }

    public void onAttachedToWindow() {
    }

    public void onBackPressed() {
    }

    public void onChildTitleChanged(Activity childActivity, CharSequence title) {
    }

    public void onConfigurationChanged(@NonNull Configuration newConfig) {
    }

    public void onContentChanged() {
    }

    public void onContextMenuClosed(@NonNull Menu menu) {
    }

    /**
     * The lifecycle callbacks here have empty bodies, so calling them directly neither moves the
     * activity through its lifecycle nor runs its own callbacks.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
    }

    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
    }

    /**
     * Returns null for every id, and the overload below does the same for every id and args.
     */
    public Dialog onCreateDialog(int id) {
        return null;
    }

    public Dialog onCreateDialog(int id, Bundle args) {
        return null;
    }

    public void onCreateNavigateUpTaskStack(TaskStackBuilder builder) {
    }

    public void onDestroy() {
    }

    public void onDetachedFromWindow() {
    }

    public void onEnterAnimationComplete() {
    }

    /**
     * Never invokes callback, so a caller waiting on it receives no list of actions.
     */
    public void onGetDirectActions(@NonNull CancellationSignal cancellationSignal, @NonNull Consumer<List<DirectAction>> callback) {
    }

    public void onLocalVoiceInteractionStarted() {
    }

    public void onLocalVoiceInteractionStopped() {
    }

    public void onLowMemory() {
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPanelClosed(int featureId, @NonNull Menu menu) {
    }

    public void onPause() {
    }

    /**
     * Never invokes resultListener, so a caller waiting for a result Bundle receives none.
     */
    public void onPerformDirectAction(@NonNull String actionId, @NonNull Bundle arguments, @NonNull CancellationSignal cancellationSignal, @NonNull Consumer<Bundle> resultListener) {
    }

    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
    }

    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
    }

    public void onPostCreate(@Nullable Bundle savedInstanceState) {
    }

    public void onPostCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
    }

    public void onPostResume() {
    }

    public void onPrepareDialog(int id, Dialog dialog) {
    }

    public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
    }

    public void onPrepareNavigateUpTaskStack(TaskStackBuilder builder) {
    }

    public void onProvideAssistContent(AssistContent outContent) {
    }

    public void onProvideAssistData(Bundle data) {
    }

    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
    }

    public Uri onProvideReferrer() {
        return null;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    public void onRestart() {
    }

    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
    }

    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
    }

    /**
     * Returns false without consulting the activity, unlike the no-argument overload above, which
     * forwards the request.
     */
    public boolean onSearchRequested(@Nullable SearchEvent searchEvent) {
        return false;
    }

    public void onStart() {
    }

    public void onStateNotSaved() {
    }

    public void onStop() {
    }

    public void onTitleChanged(CharSequence title, int color) {
    }

    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
    }

    public void onTrimMemory(int level) {
    }

    public void onUserInteraction() {
    }

    public void onUserLeaveHint() {
    }

    public void onVisibleBehindCanceled() {
    }

    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void overridePendingTransition(int enterAnim, int exitAnim) {
    }

    public void postponeEnterTransition() {
    }

    public void recreate() {
    }

    public void registerActivityLifecycleCallbacks(@NonNull Application.ActivityLifecycleCallbacks callback) {
    }

    public void registerForContextMenu(View view) {
    }

    /**
     * Returns null for every drag event, so callers must handle a missing permissions object.
     */
    public DragAndDropPermissions requestDragAndDropPermissions(DragEvent dragEvent) {
        return null;
    }

    public void setActionBar(@Nullable Toolbar toolbar) {
    }

    public void setContentTransitionManager(TransitionManager tm) {
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
    }

    public void setEnterSharedElementCallback(SharedElementCallback callback) {
    }

    public void setExitSharedElementCallback(SharedElementCallback callback) {
    }

    public void setFinishOnTouchOutside(boolean finish) {
    }

    public void setImmersive(boolean i) {
    }

    public void setInheritShowWhenLocked(boolean inheritShowWhenLocked) {
    }

    public void setIntent(Intent newIntent) {
    }

    public void setLocusContext(@Nullable LocusId locusId, @Nullable Bundle bundle) {
    }

    public void setPictureInPictureParams(@NonNull PictureInPictureParams params) {
    }

    public void setRequestedOrientation(int requestedOrientation) {
    }

    public void setShowWhenLocked(boolean showWhenLocked) {
    }

    public void setTaskDescription(ActivityManager.TaskDescription taskDescription) {
    }

    public void setTheme(int resid) {
    }

    public void setTitle(int titleId) {
    }

    public void setTitle(CharSequence title) {
    }

    public void setTitleColor(int textColor) {
    }

    public void setTurnScreenOn(boolean turnScreenOn) {
    }

    public void setVisible(boolean visible) {
    }

    /**
     * Declares NameNotFoundException, so callers must catch it, although the empty body never
     * throws it.
     */
    public void setVrModeEnabled(boolean enabled, @NonNull ComponentName requestedComponent) throws PackageManager.NameNotFoundException {
    }

    /**
     * Returns false for every permission name.
     */
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return false;
    }

    public boolean showAssist(Bundle args) {
        return false;
    }

    public void showLockTaskEscapeMessage() {
    }

    /**
     * Ignores both intents and options; only the single-argument startActivities above launches
     * anything.
     */
    public void startActivities(Intent[] intents, @Nullable Bundle options) {
    }

    public void startActivity(Intent intent, @Nullable Bundle options) {
    }

    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
    }

    public void startActivityFromChild(@NonNull Activity child, Intent intent, int requestCode) {
    }

    public void startActivityFromChild(@NonNull Activity child, Intent intent, int requestCode, @Nullable Bundle options) {
    }

    public void startActivityFromFragment(@NonNull Fragment fragment, Intent intent, int requestCode) {
    }

    public void startActivityFromFragment(@NonNull Fragment fragment, Intent intent, int requestCode, @Nullable Bundle options) {
    }

    /**
     * The intent-sender methods declare SendIntentException, but their empty bodies send nothing
     * and never throw.
     */
    public void startIntentSender(IntentSender intent, @Nullable Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
    }

    public void startIntentSender(IntentSender intent, @Nullable Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
    }

    public void startIntentSenderForResult(IntentSender intent, int requestCode, @Nullable Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
    }

    public void startIntentSenderForResult(IntentSender intent, int requestCode, @Nullable Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
    }

    public void startIntentSenderFromChild(Activity child, IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
    }

    public void startIntentSenderFromChild(Activity child, IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, @Nullable Bundle options) throws IntentSender.SendIntentException {
    }

    public void startLocalVoiceInteraction(Bundle privateOptions) {
    }

    public void startLockTask() {
    }

    public void startManagingCursor(Cursor c) {
    }

    public void startPostponedEnterTransition() {
    }

    /**
     * Starts no search; the query and search data are ignored, as in triggerSearch below.
     */
    public void startSearch(@Nullable String initialQuery, boolean selectInitialQuery, @Nullable Bundle appSearchData, boolean globalSearch) {
    }

    public void stopLocalVoiceInteraction() {
    }

    public void stopLockTask() {
    }

    public void stopManagingCursor(Cursor c) {
    }

    public void takeKeyEvents(boolean get) {
    }

    public void triggerSearch(String query, @Nullable Bundle appSearchData) {
    }

    public void unregisterActivityLifecycleCallbacks(@NonNull Application.ActivityLifecycleCallbacks callback) {
    }

    /**
     * Leaves the view's context-menu registration unchanged, matching the empty
     * registerForContextMenu above.
     */
    public void unregisterForContextMenu(View view) {
    }
}
